/*
 * Closed set of login screen states: Success holds the session values, and Error holds the message
 * to show.
 */
package np.com.softwel.suswa_nwash.viewModel

sealed class LoginState {
    object Idle : LoginState()
    object Loading : LoginState()
    data class Success(
        val token: String,
        val email: String,
        val password: String,
        val munCode: String
    ) : LoginState()
    data class Error(val message: String) : LoginState()
}
