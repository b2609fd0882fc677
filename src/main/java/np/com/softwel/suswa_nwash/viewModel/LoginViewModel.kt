/*
 * Drives sign-in by calling two login endpoints one after the other and accepting the user only
 * when both succeed. loginAll checks the input, sets loginState to Loading, and then in
 * viewModelScope ends in Success or Error. Success comes after saving the token, email, MunCode
 * and password through LoginManager. Error comes after clearing the stored login data.
 * toastMessage carries a one-off message that the UI resets with clearToast, so it is not shown
 * again. setLoggedIn rebuilds a Success state from the stored token and MunCode without any
 * network call.
 */
package np.com.softwel.suswa_nwash.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import np.com.softwel.suswa_nwash.activities.LoginManager
import np.com.softwel.suswa_nwash.api.RetrofitInstance
import np.com.softwel.suswa_nwash.dataModel.LoginRequest

class LoginViewModel(
    private val loginManager: LoginManager
) : ViewModel() {

    private val _loginState = MutableLiveData<LoginState>()
    val loginState: LiveData<LoginState> = _loginState

    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage

    fun clearToast() {
        // Null marks the toast as consumed, so an observer can skip it.
        _toastMessage.value = null
    }

    /**
     * A blank email or password ends here with only a toast, and loginState keeps its previous
     * value.
     */
    fun loginAll(email: String, password: String) {
        if (email.isBlank() || password.isBlank()) {
            _toastMessage.value = "Please fill all fields"
            return
        }

        // Set state to Loading
        _loginState.value = LoginState.Loading

        // checkUser is always called once login returns, because neither result is inspected until
        // both responses are in.
        viewModelScope.launch {
            try {
                // Perform both login calls directly
                val loginResponse = RetrofitInstance.api.login(LoginRequest(email, password))
                val loginBody = loginResponse.body()
                val isLoginSuccessful = loginResponse.isSuccessful && loginBody != null && loginBody.success == 1
                // The message comes from the first failing condition. A non-2xx status gives the
                // first text. A 2xx with a missing body or a success value other than 1 gives the
                // second.
                val loginError = if (!loginResponse.isSuccessful) "Login failed: Username or Password Incorrect"
                else if (loginBody?.success != 1) "Login failed: Invalid credentials (API 1)"
                else null
                // --- LOGIN API 2 ---
                val checkUserResponse = RetrofitInstance.api.checkUser(email, password)
                val checkUserBody = checkUserResponse.body()
                val isCheckUserSuccessful =  checkUserResponse.isSuccessful&&checkUserBody!=null&&checkUserBody.result
                val checkUserError = if (!checkUserResponse.isSuccessful) "Login failed: ${checkUserResponse.message()}"
                else if (checkUserBody?.result != true) "Login failed: Invalid credentials (API 2)"
                else null


                // --- HANDLE RESULT ---
                if (isLoginSuccessful && isCheckUserSuccessful) {
                    // Both logins were successful
                    val token = loginBody?.token ?: ""
                    val userEmail = loginBody?.email?: ""
                    val munCode = checkUserBody?.MunCode ?: ""

                    loginManager.saveLoginState(token, userEmail, munCode, password)

                    // Set state to Success with data
                    _loginState.value = LoginState.Success(token, userEmail, password, munCode)
                    _toastMessage.value = "Login successful!"

                } else {
                    // Construct a single error message
                    loginManager.clearLoginData() // Always clear data on any failure

                    // When both APIs fail, the first API's message is the one shown. For example,
                    // a failed login status yields Username or Password Incorrect even if
                    // checkUser also failed.
                    val finalError = loginError
                        ?: checkUserError

                    _loginState.value = LoginState.Error(finalError ?: "Login failed")
                    _toastMessage.value =
                        finalError ?: "Login failed"
                }

            } catch (e: Exception) {
                // --- HANDLE NETWORK OR OTHER EXCEPTIONS ---
                val errorMessage = "Network error: ${e.message}"
                // Exceptions from either call leave the stored login data as it was, unlike the
                // failure branch above, which clears it.
                _loginState.value = LoginState.Error(errorMessage)
                _toastMessage.value = errorMessage
            }
        }
    }

    /**
     * Email and password come from the caller, not from storage. A missing stored token or MunCode
     * becomes an empty string.
     */
    fun setLoggedIn(email: String, password: String) {
        // Retrieve the stored values and populate the LiveData
        val token = loginManager.getToken() ?: ""
        val munCode = loginManager.getMunCode() ?: ""

        _loginState.value = LoginState.Success(
            token = token,
            email = email,
            password = password,
            munCode = munCode
        )
    }
}
