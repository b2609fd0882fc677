/*
 * Wraps one option string so a dropdown menu item can render it as plain, unstyled text.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Text of one meter connection option in the menu.
 */
internal class DropdownMenuItemContent(private val item: String) {
    @Composable
    operator fun invoke() {
        Text(item)
    }
}
