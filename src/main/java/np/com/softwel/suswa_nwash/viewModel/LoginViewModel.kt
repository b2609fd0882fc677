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
        _toastMessage.value = null
    }

    fun loginAll(email: String, password: String) {
        if (email.isBlank() || password.isBlank()) {
            _toastMessage.value = "Please fill all fields"
            return
        }

        // 1. Set state to Loading
        _loginState.value = LoginState.Loading

        viewModelScope.launch {
            try {
                // Perform both login calls directly
                val response = RetrofitInstance.api.login(LoginRequest(email, password))
                val body1 = response.body()
                val isApiCallSuccessful = response.isSuccessful && body1 != null && body1.success == 1
                val error1 = if (!response.isSuccessful) "Login failed: Username or Password Incorrect"
                else if (body1?.success != 1) "Login failed: Invalid credentials (API 1)"
                else null
                // --- LOGIN API 2 ---
                val response1 = RetrofitInstance.api.login1(email, password)
                val body2 = response1.body()
                val isApicallSuccessful1 =  response1.isSuccessful&&body2!=null&&body2.result
                val error2 = if (!response1.isSuccessful) "Login failed: ${response1.message()}"
                else if (body2?.result != true) "Login failed: Invalid credentials (API 2)"
                else null


                // --- HANDLE RESULT ---
                if (isApiCallSuccessful && isApicallSuccessful1) {
                    // Both logins were successful
                    val token = body1?.token ?: ""
                    val emaill = body1?.email?: ""
                    val munCode = body2?.MunCode ?: ""

                    loginManager.saveLoginState(token, emaill, munCode, password)

                    // Set state to Success with data
                    _loginState.value = LoginState.Success(token, emaill, password, munCode)
                    _toastMessage.value = "Login successful!"

                } else {
                    // Construct a single error message
                    loginManager.clearLoginData() // Always clear data on any failure

                    val finalError = error1
                        ?: error2

                    _loginState.value = LoginState.Error(finalError ?: "Login failed")
                    _toastMessage.value =
                        finalError ?: "Login failed"
                }

            } catch (e: Exception) {
                // --- HANDLE NETWORK OR OTHER EXCEPTIONS ---
                val errorMessage = "Network error: ${e.message}"
                _loginState.value = LoginState.Error(errorMessage)
                _toastMessage.value = errorMessage
            }
        }
    }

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
