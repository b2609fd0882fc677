/*
 * Draws a read-only outlined field showing meterConnection, anchored to a dropdown listing
 * options. Picking an item in DropdownMenuOptions writes meterConnection and clears expanded,
 * while dismissing only clears expanded. It must be invoked with the scope of an enclosing
 * ExposedDropdownMenuBox.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ExposedDropdownMenuContent(
    private val meterConnection: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val options: List<String>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor exists only on the box scope, hence with(scope); it marks this field as the
        // element the menu is positioned against.
        val modifier = with(scope) { Modifier.menuAnchor() }.fillMaxWidth()
        // Typing is ignored because the field is read-only; its text changes only through
        // meterConnection.
        val onValueChange = remember { { _: String -> } }
        OutlinedTextField(
            meterConnection.value,
            onValueChange,
            modifier,
            readOnly = true,
            label = { Text("Meter Connection") },
            placeholder = { Text("Select meter connection") },
            trailingIcon = { ExposedDropdownTrailingIcon(expanded)() },
        )
        val onDismissRequest = remember { { expanded.value = false } }
        // A dismiss request only closes the menu; meterConnection keeps its previous value.
        // Reading expanded here ties this scope to it, so opening or closing the menu
        // recomposes this body.
        DropdownMenu(
            expanded.value,
            onDismissRequest,
        ) {
            DropdownMenuOptions(
                options,
                meterConnection,
                expanded
            )()
        }
    }
}
