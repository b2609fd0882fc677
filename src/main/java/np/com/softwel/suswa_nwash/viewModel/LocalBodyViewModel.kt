/*
 * Fetches province, district and municipality lists from the repository and copies every row into
 * local tables through the supplied InternalLocalBody helper, then reports the outcome on
 * localBodyResult. getLocalBody is a suspend function, so the caller chooses the coroutine.
 * Results go out with postValue, which works from any thread. Observers receive either the whole
 * response or an exception carrying the HTTP code or the thrown error.
 */
package np.com.softwel.suswa_nwash.viewModel

import android.app.Application
import android.content.ContentValues
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import np.com.softwel.suswa_nwash.dataModel.LocalBodyResponse
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.repository.LocalBodyRepository

class LocalBodyViewModel(application: Application) : AndroidViewModel(application) {

    val localBodyRepository: LocalBodyRepository = LocalBodyRepository(application.applicationContext)

    private val _localBodyResult = MutableLiveData<Result<LocalBodyResponse>>()
    val localBodyResult: LiveData<Result<LocalBodyResponse>> = _localBodyResult

    /**
     * Rows are written one insertDataInTable call at a time, in the order provinces, districts,
     * municipalities, and success is posted only after the last insert. If an insert throws, rows
     * written before it remain and the exception is posted as a failure.
     */
    suspend fun getLocalBody(dbHelper: InternalLocalBody) {
        try {
            val response = localBodyRepository.fetchLocalBody()
            // A successful status with an empty body takes the else branch and is reported as a
            // failure.
            if (response.isSuccessful && response.body() != null) {
                val responseBody = response.body()
                responseBody?.let { data ->
                    // Insert Provinces
                    data.province.forEach { province ->
                        val values = ContentValues().apply {
                            // ContentValues keys name the columns of the target table passed to
                            // insertDataInTable.
                            put("province_name", province.province_name)
                            put("province_code", province.province_code)
                        }
                        dbHelper.insertDataInTable(values, "province")
                    }

                    // Insert Districts
                    data.districts.forEach { district ->
                        val values = ContentValues().apply {
                            put("province_code", district.province_code)
                            put("district_code", district.district_code)
                            put("district_name", district.district_name)
                        }
                        dbHelper.insertDataInTable(values, "districts")
                    }

                    // Insert Municipalities
                    data.municipality.forEach { municipality ->
                        val values = ContentValues().apply {
                            put("province_code", municipality.province_code)
                            put("district_code", municipality.district_code)
                            put("mun_code", municipality.mun_code)
                            put("mun_name", municipality.mun_name)
                        }
                        dbHelper.insertDataInTable(values, "municipality")
                    }
                }
                _localBodyResult.postValue(Result.success(responseBody!!))
            } else {
                // Emit a more specific error, including the response code.
                val error = "Error: ${response.code()} ${response.message()}"
                _localBodyResult.postValue(Result.failure(IOException(error)))
            }
        } catch (e: Exception) {
            // Any exception, from the network or from a database insert, is posted as a failure
            // instead of reaching the caller.
            e.printStackTrace()
            _localBodyResult.postValue(Result.failure(e))
        }
    }
}
