/*
 * Draws the standard Material 3 dropdown arrow from an open flag the caller shares with its menu,
 * so the arrow follows every change to that flag.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Arrow at the end of the meter connection field; it turns with the menu's open state.
 */
internal class ExposedDropdownTrailingIcon(private val expanded: MutableState<Boolean>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
    }
}
