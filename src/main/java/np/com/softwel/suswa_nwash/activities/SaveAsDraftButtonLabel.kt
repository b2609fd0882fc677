/*
 * Labels a button "UPDATE" for a positive editedId and "Save as Draft" for null, zero or negative
 * ids.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SaveAsDraftButtonLabel(private val editedId: MutableState<Int?>) {
    @Composable
    operator fun invoke() {
        val text = if (editedId.value != null) {
            // For example, 12 shows "UPDATE" and 0 shows "Save as Draft".
            if (editedId.value!! > 0) "UPDATE" else "Save as Draft"
        } else {
            "Save as Draft"
        }
        Text(text)
    }
}
