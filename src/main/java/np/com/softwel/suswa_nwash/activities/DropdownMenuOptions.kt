package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Menu body with one item per option. Picking an item writes it into meterConnection, then closes
 * the menu by clearing expanded.
 */
internal class DropdownMenuOptions(
    private val options: List<String>,
    private val meterConnection: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // An empty options list gives a menu with no items. Remembered slots follow loop
        // position, so inserting or reordering options shifts which handler each position
        // holds.
        for (item in options) {
            // Re-create the click handler only when the item changes
            // The handler is keyed only on item, so it keeps the meterConnection and
            // expanded objects it captured when it was built.
            val onClick = remember(item) {
                {
                    meterConnection.value = item
                    expanded.value = false
                }
            }
            DropdownMenuItem(
                text = { DropdownMenuItemContent(item)() },
                onClick = onClick,
            )
        }
    }
}
