/*
 * Renders a text button whose only action is closing the update dialog by setting the caller's
 * shared flag to false.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DismissButton(showUpdateDialog: MutableState<Boolean>) {
    TextButton(onClick = { showUpdateDialog.value = false }) {
        Text("DISMISS")
    }
}
