/*
 * Shows the chosen folder's name on a button, or a prompt when none is chosen.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun FolderButtonLabel(selectedFolder: String?) {
    // Until a folder is picked the button asks for one.
    Text(selectedFolder ?: "Select Folder")
}
