/*
 * Lays out the structure inputs over states the caller owns and writes each keystroke straight
 * into its MutableState. A single flag, isGeneralSaved, disables every text field and keeps the
 * meter connection menu from opening. The inputs therefore turn read-only together and become
 * editable again only when the caller clears that flag.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * The structure fields of General Info: source/intake, structure, taps, supply hour, the meter
 * connection dropdown and the treatment unit. Once General Info is saved they are locked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StructureDetailsFields(
    sourceIntake: MutableState<String>,
    isGeneralSaved: MutableState<Boolean>,
    structure: MutableState<String>,
    taps: MutableState<String>,
    supplyHour: MutableState<String>,
    meterConnection: MutableState<String>,
    treatmentUnit: MutableState<String>,
    expanded: MutableState<Boolean>,
    options: List<String>
) {
    // A local helper gives every text field the same full width, lock rule and label. keyboardType
    // only picks the soft keyboard and filters nothing, so a number field can still hold any text.
    @Composable
    fun Field(label: String, state: MutableState<String>, keyboardType: KeyboardType = KeyboardType.Text) {
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isGeneralSaved.value,
            label = { Text(label) },
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
        )
    }
    Column(modifier = Modifier.padding(10.dp)) {
        Field("Source/Intake", sourceIntake)
        Field("Structure", structure)
        Field("No. of Taps", taps, KeyboardType.Number)
        Field("Supply Hour", supplyHour, KeyboardType.Number)
        // An open request is refused while the form is locked: expanding gives true && false,
        // which is false, and a close request gives false either way.
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = { expanded.value = it && !isGeneralSaved.value }
        ) {
            // ExposedDropdownMenuContent receives this box's scope and the same expanded holder,
            // so the field, the menu and the arrow agree on the open state.
            ExposedDropdownMenuContent(meterConnection, expanded, options)(this)
        }
        Field("Treatment Unit", treatmentUnit)
    }
}
