/*
 * Shows one entry of a file list as a full-width card, with its text produced by
 * extractDbFileName.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

/**
 * A row of the Uploaded tab: the file's name only, with its "U_" prefix.
 */
@Composable
fun UploadedItem(files: List<File>, index: Int) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // index must lie within files, or files[index] throws IndexOutOfBoundsException.
        Text(extractDbFileName(files[index]), modifier = Modifier.padding(16.dp))
    }
}
