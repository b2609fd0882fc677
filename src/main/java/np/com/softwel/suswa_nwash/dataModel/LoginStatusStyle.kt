/*
 * Bundles a Compose background color, text, vector icon and tint into one immutable value.
 */
package np.com.softwel.suswa_nwash.dataModel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class LoginStatusStyle(
    val backgroundColor: Color,
    val text: String,
    val icon: ImageVector,
    val tint: Color
)
