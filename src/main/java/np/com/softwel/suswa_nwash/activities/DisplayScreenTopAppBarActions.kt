/*
 * Adds two icon buttons to the app bar's action row, left to right. The person icon sets
 * showLoginDialog to true. The refresh icon launches a coroutine in the supplied coroutineScope on
 * Dispatchers.IO that sets showUpdateDialog to true. Neither button does more than set these
 * caller-owned flags.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Composes the action icons of [DisplayScreenTopAppBar]: one opens the login dialog,
 * the other starts the update check on the IO dispatcher.
 */
class DisplayScreenTopAppBarActions(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val showLoginDialog: MutableState<Boolean>,
    private val showUpdateDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { showLoginDialog.value = true }
        ) {
            Icon(imageVector = Icons.Default.Person, contentDescription = "Login")
        }
        IconButton(
            onClick = {
                coroutineScope.launch(Dispatchers.IO) {
                    showUpdateDialog.value = true
                }
            }
        ) {
            Icon(imageVector = Icons.Default.Refresh, contentDescription = "Check for updates")
        }
    }
}
