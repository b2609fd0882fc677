/*
 * Draws a Material 3 top bar whose title appears only when isLoggedIn is true and whose action
 * slot holds a DisplayScreenTopAppBarActions built from the same scope, context and dialog flags.
 * The bar reads none of these flags itself; it only forwards showLoginDialog and showUpdateDialog
 * so the action icons can open dialogs that the caller controls.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Top app bar of the display screen with its title and the actions of
 * [DisplayScreenTopAppBarActions].
 */
class DisplayScreenTopAppBar(
    private val isLoggedIn: Boolean,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val showLoginDialog: MutableState<Boolean>,
    private val showUpdateDialog: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = {
                // When logged in, show the title
                if (isLoggedIn) {
                    // isLoggedIn is a plain Boolean captured when this object is built, so the
                    // title appears or disappears only when the caller builds the bar again with a
                    // different value.
                    Text(
                        text = "Suswa N-WASH",
                        color = Color.White
                    )
                }
            },
            actions = {
                DisplayScreenTopAppBarActions(
                    coroutineScope,
                    context,
                    showLoginDialog,
                    showUpdateDialog
                )()
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF3F51B5),
                titleContentColor = Color.White,
                actionIconContentColor = Color.White
            )
        )
    }
}
