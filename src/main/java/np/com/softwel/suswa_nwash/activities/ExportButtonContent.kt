/*
 * Renders the Export button of a confirmation dialog. On click it exports data through the
 * supplied callback, then opens MainActivity if that succeeds or shows a toast if it fails. Export
 * is tried only when the record is saved, and the dialog closes in every case.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class ExportButtonContent(
    private val onExportDb: (String) -> Boolean,
    private val dbNameNew: String,
    private val context: Context,
    private val showErrors: MutableState<Boolean>,
    private val isSaved: MutableState<Boolean>,
    private val editedId: MutableState<Int?>,
    private val fetchedDbName: MutableState<String>,
    private val showConfirmDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                showErrors.value = true
                val success = if (isSaved.value) {
                    // An edited record with a positive id exports under the name fetched for it;
                    // otherwise, for example when the id is null or 0, the new name is used.
                    onExportDb(
                        if (editedId.value != null && editedId.value!! > 0) fetchedDbName.value else dbNameNew
                    )
                } else false
                if (success) {
                    context.startActivity(Intent(context, MainActivity::class.java))
                } else {
                    // This is also reached when the record is unsaved, because the callback is
                    // then skipped.
                    Toast.makeText(context, "Failed to export data", Toast.LENGTH_SHORT).show()
                }
                showConfirmDialog.value = false
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF008000),
                contentColor = Color.White
            )
        ) {
            Text("Export")
        }
    }
}
