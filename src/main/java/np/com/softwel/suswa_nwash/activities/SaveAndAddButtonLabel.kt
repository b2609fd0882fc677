/*
 * Labels a button "UPDATE" when editedIdTech holds a positive id, otherwise "SAVE & Add".
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SaveAndAddButtonLabel(private val editedIdTech: MutableState<Int?>) {
    @Composable
    operator fun invoke() {
        val text = if (editedIdTech.value != null) {
            // Reached only after the null check; 7 gives "UPDATE", while 0 or -1 give "SAVE &
            // Add".
            if (editedIdTech.value!! > 0) "UPDATE" else "SAVE & Add"
        } else {
            "SAVE & Add"
        }
        Text(text)
    }
}
