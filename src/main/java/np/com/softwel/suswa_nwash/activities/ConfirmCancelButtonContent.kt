/*
 * Renders a gray Cancel button that closes the confirmation dialog by setting the shared
 * showConfirmDialog flag to false, without changing any other state.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class ConfirmCancelButtonContent(
    private val showConfirmDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // The caller owns the flag, so the dialog hides once it recomposes with the new value.
        Button(
            onClick = { showConfirmDialog.value = false },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Gray,
                contentColor = Color.White
            )
        ) {
            Text("Cancel")
        }
    }
}
