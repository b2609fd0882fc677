/*
 * Renders a text button whose only action is to set the caller-owned showLoginDialog flag to
 * false, so any composable reading that flag drops the dialog on its next recomposition.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * "Cancel" button of the login dialog; closes the dialog.
 */
class DisplayScreenCancelButton(
    private val showLoginDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = { showLoginDialog.value = false }
        ) {
            Text("Cancel")
        }
    }
}
