/*
 * Draws a single folder name as plain text in a folder list.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun FolderItemText(folderName: String) {
    Text(folderName)
}
