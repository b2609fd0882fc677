/*
 * Picks an icon and an accessibility text from passwordVisible and renders them in an IconButton
 * whose click inverts that flag; because the flag is read here, the button recomposes after each
 * toggle.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Trailing icon of the password field that toggles whether the password is visible.
 */
class PasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Both values follow the current state: true gives the open-eye Visibility icon with "Hide
        // password", and false gives VisibilityOff with "Show password".
        val image: ImageVector = if (passwordVisible.value) {
            Icons.Default.Visibility
        } else {
            Icons.Default.VisibilityOff
        }
        val description = if (passwordVisible.value) {
            "Hide password"
        } else {
            "Show password"
        }
        IconButton(
            onClick = { passwordVisible.value = !passwordVisible.value },
            content = { PasswordIconContent(image, description)() }
        )
    }
}
