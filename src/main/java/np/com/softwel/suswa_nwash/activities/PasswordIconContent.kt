/*
 * Draws the given image with description as its accessibility text; PasswordVisibilityToggle
 * passes in the icon and text it chose from its visibility flag.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The [Icon] inside [PasswordVisibilityToggle]'s `IconButton` (open or closed eye).
 */
class PasswordIconContent(
    private val image: ImageVector,
    private val description: String,
) {
    @Composable
    operator fun invoke() {
        Icon(imageVector = image, contentDescription = description)
    }
}
