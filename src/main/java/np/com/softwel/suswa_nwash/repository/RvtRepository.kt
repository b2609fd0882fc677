/*
 * Fetches RVT records for one municipality code through the shared Retrofit API, using the stored
 * login token as a bearer header. A missing token only triggers a short toast, and the unchecked
 * Response goes back to the caller.
 */
package np.com.softwel.suswa_nwash.repository

import android.content.Context
import android.widget.Toast
import np.com.softwel.suswa_nwash.api.RetrofitInstance
import np.com.softwel.suswa_nwash.dataModel.RVTresponse
import retrofit2.Response

class RvtRepository(private val context: Context) {
    suspend fun fetchRVT(munCode:String): Response<RVTresponse> {
        val token = context.getSharedPreferences(
            "login_prefs",
            Context.MODE_PRIVATE
        ).getString("token", null)
        // For token "abc" this gives "Bearer abc"; a null token gives "Bearer null".
        val bearerToken = "Bearer $token";
        if(token==null){
            Toast.makeText(context, "No token is passed", Toast.LENGTH_SHORT).show()
        }
        return RetrofitInstance.api.getAllRVTS(bearerToken,munCode)
    }
}
