/*
 * Fetches the ward numbers for a municipality code through WardRepository, inserts each one into
 * the local ward table and posts the outcome to _wardResult. getAllWard starts its own coroutine
 * and returns at once, so callers learn the result only by observing _wardResult.
 */
package np.com.softwel.suswa_nwash.viewModel

import android.app.Application
import android.content.ContentValues
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.launch
import np.com.softwel.suswa_nwash.dataModel.WardResponse
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.repository.WardRepository

class WardViewModel(application: Application): AndroidViewModel(application) {

    val wardRepository = WardRepository(application.applicationContext)

    val _wardResult = MutableLiveData<Result<WardResponse>>()

    fun getAllWard(dbHelper: InternalLocalBody, context: Context, munCode:String) {
        // The job belongs to viewModelScope, so clearing the ViewModel cancels a fetch or insert
        // loop that is still running.
        viewModelScope.launch {
            try {
                val response = wardRepository.fetchWard(munCode)
                if(response.isSuccessful && response.body() != null){
                    val wardResponse = response.body()!!
                    val wards = wardResponse.wards

                    for (wardData in wards) {
                        val values = ContentValues().apply {
                            // Only ward_no is stored, so a reply listing wards 1, 2 and 3 leads to
                            // three single-column inserts.
                            put("ward_no", wardData.ward_no)
                        }
                        // Insert the values into the database
                        dbHelper.insertDataInTable(values, "ward")
                    }
                    _wardResult.postValue(Result.success(wardResponse))
                }
                else {
                    // A non-2xx reply or a null body posts an IOException such as "Error: 404 Not
                    // Found" and inserts no rows.
                    _wardResult.postValue(Result.failure(IOException("Error: ${response.code()} ${response.message()}")))
                }
            }
            catch (e: Exception) {
                // Exceptions are printed and posted to _wardResult, as error replies are.
                e.printStackTrace()
                _wardResult.postValue(Result.failure(e))
            }
        }

    }


}
