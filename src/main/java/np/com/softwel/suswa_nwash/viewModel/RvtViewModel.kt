package np.com.softwel.suswa_nwash.viewModel

import android.app.Application
import android.content.ContentValues
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.softwel.suswa_nwash.dataModel.RVTresponse
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.repository.RvtRepository

class RvtViewModel(application: Application): AndroidViewModel(application) {

    val rvtRepository = RvtRepository(application.applicationContext)
    val _rvtResult = MutableLiveData<Result<RVTresponse>>()


    /**
     * The outcome is posted to _rvtResult. An error reply or an exception is logged and thrown on
     * to the caller. rvts is emptied only once the server's RVTs have come.
     */
    suspend fun getAllRVTS(dbHelper: InternalLocalBody, munCode: String) {
        try {
            val response = rvtRepository.fetchRVT(munCode)

            // An unsuccessful reply or a null body ends as an IOException naming the code and
            // message, with no insert.
            if (response.isSuccessful && response.body() != null) {
                val rvtsResponse = response.body()!!

                // Log the size of the fetched RVTS
                Log.d("RvtViewModel", "Fetched RVTS size: ${rvtsResponse.rvts.size}")

                // Save the fetched RVTS to the database
                withContext(Dispatchers.IO) {
                    // Inserts run on Dispatchers.IO, while the fetch runs on the caller's
                    // dispatcher. If an insert throws, rows already written stay.
                    dbHelper.emptyTable("rvts")
                    for (rvtData in rvtsResponse.rvts) {
                        val values = ContentValues().apply {
                            put("type", rvtData.type)
                            put("proUuid", rvtData.proUuid)
                            put("proName", rvtData.proName)
                            put("munName", rvtData.munName)
                            put("uuid", rvtData.uuid)
                            // The model property no is stored under the column name rvtNo.
                            put("rvtNo", rvtData.no)
                            put("location", rvtData.location)
                            put("subType", rvtData.subType)
                            put("condition", rvtData.condition)
                            put("lat", rvtData.lat)
                            put("lon", rvtData.lon)
                            put("ele", rvtData.ele)
                        }
                        dbHelper.insertDataInTable(values, "rvts")
                    }
                }
                _rvtResult.postValue(Result.success(rvtsResponse))
            } else {
                throw IOException("Error: ${response.code()} ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("RvtViewModel", "Failed to fetch or save RVTS data", e)
            _rvtResult.postValue(Result.failure(e))
            throw e
        }
    }
}
