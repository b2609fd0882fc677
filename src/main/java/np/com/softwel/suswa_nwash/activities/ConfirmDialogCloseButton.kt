/*
 * Renders a gray "Close" button whose click sets the shared showConfirmDialogGeneral flag to
 * false, so anything reading that flag recomposes.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class ConfirmDialogCloseButton(private val showConfirmDialogGeneral: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The lambda is remembered without keys, so it keeps the state object captured at first
        // composition even if another is passed later.
        val onClick = remember { { showConfirmDialogGeneral.value = false } }
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Gray,
                contentColor = Color.White
            )
        ) {
            Text("Close")
        }
    }
}
