/*
 * Hands ViewModelProvider a LoginViewModel built on the given LoginManager, whatever class is
 * requested, so the unchecked cast holds only for LoginViewModel requests.
 */
package np.com.softwel.suswa_nwash.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import np.com.softwel.suswa_nwash.activities.LoginManager
import np.com.softwel.suswa_nwash.viewModel.LoginViewModel

class LoginViewModelFactory(private val loginManager: LoginManager) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LoginViewModel(loginManager) as T
    }
}
