/*
 * Fetches the local body list by reading the saved login token from private "login_prefs"
 * preferences on each call and sending it as a bearer header through the shared Retrofit API. The
 * raw Response is returned, so callers must check the status and body themselves.
 */
package np.com.softwel.suswa_nwash.repository

import android.content.Context
import android.widget.Toast
import np.com.softwel.suswa_nwash.api.RetrofitInstance
import np.com.softwel.suswa_nwash.dataModel.LocalBodyResponse
import retrofit2.Response

class LocalBodyRepository(private val context: Context) {
    suspend fun fetchLocalBody(): Response<LocalBodyResponse> {
        val token = context.getSharedPreferences(
            "login_prefs",
            Context.MODE_PRIVATE
        ).getString("token", null)
        // A token "abc" becomes "Bearer abc"; with no stored token, the string template yields
        // "Bearer null".
        val bearerToken = "Bearer $token";
        if(token==null){
            Toast.makeText(context, "No token is passed", Toast.LENGTH_SHORT).show()
        }
        return RetrofitInstance.api.getAllLocalBodies(bearerToken)
    }
}
