/*
 * Uploads a database file to one of two server endpoints, for the monthly report or the field
 * survey. Both public functions pass the shared helper a lambda that calls the matching ApiService
 * method, so they share the request building, the error handling and the rename on success. The
 * request runs in a coroutine on the IO dispatcher, and the result is reported on the main thread
 * with a toast. onDone runs only after a successful upload.
 */
package np.com.softwel.suswa_nwash.uploadFile

import android.content.Context
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.softwel.suswa_nwash.api.ApiService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

fun uploadDbFileMonthly(context: Context, service: ApiService, file: File, onDone: () -> Unit) {
    uploadDbFile(context, file, onDone) { service.uploadMonthlyDb(it) }
}

fun uploadDbFileFieldSurvey(context: Context, service: ApiService, file: File, onDone: () -> Unit) {
    uploadDbFile(context, file, onDone) { service.uploadFieldDb(it) }
}

/**
 * Sends the file as the multipart part "db_file" off the main thread. Only a reply with success
 * true renames it with the "U_" prefix, which the upload screen reads as uploaded; on any failure
 * the file stays as it is.
 */
private fun uploadDbFile(
    context: Context,
    file: File,
    onDone: () -> Unit,
    upload: suspend (MultipartBody.Part) -> Response<UploadDBResponse>
) {
    CoroutineScope(Dispatchers.IO).launch {
        val part = MultipartBody.Part.createFormData(
            "db_file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        // error is null only when the HTTP status is successful and the body's success flag is
        // true. Otherwise it holds the server's message, or the HTTP status text when there is no
        // body. A thrown exception becomes its toString.
        val error = try {
            val response = upload(part)
            if (response.isSuccessful && response.body()?.success == true) null
            else response.body()?.message ?: response.message()
        } catch (e: Exception) {
            e.toString()
        }
        // Toasts must be shown from the main thread, so the outcome is handed back there before
        // any UI work.
        withContext(Dispatchers.Main) {
            if (error == null) {
                file.renameTo(File(file.parentFile, "U_${file.name}"))
                // renameTo does not change the file object, so the toast still shows the name
                // without the U_ prefix.
                Toast.makeText(context, "${file.name} uploaded successfully", Toast.LENGTH_SHORT).show()
                onDone()
            } else {
                Toast.makeText(context, "Upload failed: $error", Toast.LENGTH_LONG).show()
            }
        }
    }
}
