/*
 * Renders the confirm button; a click stores email and password as the loggedInInfo pair, passes
 * the same two values to loginViewModel.loginAll, then sets showLoginDialog to false.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import np.com.softwel.suswa_nwash.viewModel.LoginViewModel

/**
 * Confirm button of the login dialog: stores the entered credentials, starts the
 * login and closes the dialog.
 */
class DisplayScreenLoginButton(
    private val loggedInInfo: MutableState<Pair<String, String>?>,
    private val loginViewModel: LoginViewModel,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val showLoginDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                loggedInInfo.value = Pair(email.value, password.value)
                loginViewModel.loginAll(email.value, password.value)
                showLoginDialog.value = false
            }
        ) {
            Text("Login")
        }
    }
}
