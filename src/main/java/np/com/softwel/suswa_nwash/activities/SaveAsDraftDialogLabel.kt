/*
 * Gives the dialog label "UPDATE" when editedId is positive and "Save as Draft" when null, zero or
 * negative, matching SaveAsDraftButtonLabel.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SaveAsDraftDialogLabel(private val editedId: MutableState<Int?>) {
    @Composable
    operator fun invoke() {
        val text = if (editedId.value != null) {
            // An id of 3 yields "UPDATE"; 0 yields "Save as Draft".
            if (editedId.value!! > 0) {
                "UPDATE"
            } else {
                "Save as Draft"
            }
        } else {
            "Save as Draft"
        }
        Text(text)
    }
}
