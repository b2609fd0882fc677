/*
 * Fetches the RVT data for the stored municipality code on the IO dispatcher, then reports the
 * outcome with a toast and records success. The caller owns both state flags. isLoading is cleared
 * on either outcome, while the persisted is_data_downloaded preference and the in-memory
 * downloaded flag are set only when the fetch returns without throwing.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

suspend fun downloadData(context: Context,
                                 sharedPref: SharedPreferences,
                                 dbHelper: InternalLocalBody,
                                 rvtViewModel: RvtViewModel,
                                 isLoading: MutableState<Boolean>,
                                 isDataDownloaded: MutableState<Boolean>) {
    val result = try {
        withContext(Dispatchers.IO) {
            // A missing MunCode falls back to an empty string, so the fetch still runs rather than
            // being skipped.
            val munCode = sharedPref.getString("MunCode", null) ?: ""
            // getAllRVTS empties rvts only once the server's RVTs have come, and throws when the
            // fetch fails, so a failed fetch keeps the rows already downloaded.
            rvtViewModel.getAllRVTS(dbHelper, munCode)
        }
        true // Success
    } catch (e: Exception) {
        e.printStackTrace()
        false // Failure
    }
    // Cleared on both paths, so the loading indicator stops even when the fetch throws.
    isLoading.value = false

    if (result) {
        Toast.makeText(context, "Download successful!", Toast.LENGTH_SHORT).show()
        sharedPref.edit { putBoolean("is_data_downloaded", true) }
        isDataDownloaded.value = true
    } else {
        Toast.makeText(context, "Download failed. Please try again.", Toast.LENGTH_SHORT).show()
    }
}
