/*
 * Keeps the login session in the private "login_prefs" SharedPreferences. saveLoginState writes
 * the token, email, MunCode and password together, and each getter reads one of them back,
 * returning null when it is absent. isLoggedIn looks only at the token, and clearLoginData empties
 * the whole file.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class LoginManager(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "login_prefs", Context.MODE_PRIVATE
    )

    companion object {
        private const val TOKEN_KEY = "token"
        private const val EMAIL_KEY = "email"
        private const val MUN_CODE = "MunCode"
        private const val PASSWORD_KEY = "password"
    }

    /**
     * All four values are written in one edit block, so they are applied together.
     */
    fun saveLoginState(token: String, email: String, munCode: String,password:String) {
        sharedPreferences.edit {
            putString(TOKEN_KEY, token)
            putString(EMAIL_KEY, email)
            putString(MUN_CODE, munCode)
            putString(PASSWORD_KEY,password)
        }
    }

    fun isLoggedIn(): Boolean {
        // An empty token counts as logged out, the same as a missing one.
        return !sharedPreferences.getString(TOKEN_KEY, null).isNullOrEmpty()
    }

    fun getToken(): String? {
        return sharedPreferences.getString(TOKEN_KEY, null)
    }

    fun getEmail(): String? {
        return sharedPreferences.getString(EMAIL_KEY, null)
    }
    fun getMunCode(): String? {
        return sharedPreferences.getString(MUN_CODE, null)
    }
    fun getPassword(): String? {
        return sharedPreferences.getString(PASSWORD_KEY, null)
    }

    /**
     * clear() removes every key in login_prefs, including keys written elsewhere, such as by
     * FieldSurvey's shared reader.
     */
    fun clearLoginData() {
        sharedPreferences.edit() {
            clear()
        }
    }
}
