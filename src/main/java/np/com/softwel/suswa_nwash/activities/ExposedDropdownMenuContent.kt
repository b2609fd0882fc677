package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

/**
 * Anchored dropdown for the meter connection. A read-only text field shows the current choice, and
 * the menu lists options that write back into meterConnection.
 */
internal class ExposedDropdownMenuContent(
    private val meterConnection: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val options: List<String>,
) : Function3<ExposedDropdownMenuBoxScope, Composer, Int, Unit> {
    override fun invoke(p1: ExposedDropdownMenuBoxScope, p2: Composer, p3: Int) {
        sourceInformation(p2, "C894@43012L2,898@43408L65,892@42808L1010,906@44086L20,907@44177L906,904@43888L1195:FieldSurvey.kt#v3jc1n")
        var dirty = p3
        // Record whether the scope changed since the last composition
        if ((p3 and 0x6 == 0)) {
            dirty = p3 or if ((if (p3 and 0x8 == 0) p2.changed(p1) else p2.changedInstance(p1))) 0x4 else 0x2
        }
        // Example: p3 = 0x10 with an unchanged scope gives dirty = 0x12, so the body may be
        // skipped. A changed scope gives 0x14, which forces it to run.
        if (dirty and 0x13 != 0x12 || p2.skipping == false) {
            if (isTraceInProgress()) {
                traceEventStart(
                    637961648,
                    dirty,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:892)"
                )
            }
            val value = meterConnection.value
            // menuAnchor has to come from the box scope so the menu is positioned against this
            // field.
            val modifier = with(p1) { Modifier.menuAnchor() }.fillMaxWidth()
            p2.startReplaceGroup(-719344169)
            sourceInformation(p2, "CC(remember):FieldSurvey.kt#9igjgp")
            var onValueChange = p2.rememberedValue()
            if (onValueChange == Composer.Empty) {
                // Typed input is ignored because the field is read-only; the value changes only
                // through a menu selection.
                onValueChange = { _: String -> }
                p2.updateRememberedValue(onValueChange)
            }
            p2.endReplaceGroup()
            val enabled = false
            val readOnly = true
            val textStyle = null
            val label = `ComposableSingletons$FieldSurveyKt`.`lambda-14`
            val placeholder = `ComposableSingletons$FieldSurveyKt`.`lambda-15`
            val leadingIcon = null
            val trailingIcon = rememberComposableLambda(
                1477921703,
                true,
                ExposedDropdownTrailingIcon(expanded),
                p2,
                54
            ) as Function2<Composer, Int, Unit>
            val isError = false
            val supportingText = null
            val singleLine = false
            val maxLines = 0
            val minLines = 0
            val colors = null
            val interactionSource = null
            val shape = null
            OutlinedTextField(
                value,
                onValueChange as (String) -> Unit,
                modifier,
                enabled,
                readOnly,
                textStyle,
                label,
                placeholder,
                leadingIcon,
                trailingIcon,
                null,
                null,
                supportingText,
                isError,
                null,
                null,
                null,
                singleLine,
                maxLines,
                minLines,
                interactionSource,
                shape,
                colors,
                p2,
                819486768,
                0,
                0,
                8387880
            )
            // Reading expanded here ties this scope to it, so opening or closing the menu
            // recomposes this body.
            val expanded2 = expanded.value
            p2.startReplaceGroup(-719309783)
            sourceInformation(p2, "CC(remember):FieldSurvey.kt#9igjgp")
            var onDismissRequest = p2.rememberedValue()
            if (onDismissRequest == Composer.Empty) {
                // Remembered with no key, so it keeps the expanded state captured on the first
                // composition even if a different object is passed later.
                onDismissRequest = { expanded.value = false }
                p2.updateRememberedValue(onDismissRequest)
            }
            p2.endReplaceGroup()
            // A dismiss request only closes the menu; meterConnection keeps its previous value.
            DropdownMenu(
                expanded2,
                onDismissRequest as () -> Unit,
                null, //modifier
                0L, //offset
                null,
                null,
                null,
                0L,
                0f,
                0f,
                null,
                (rememberComposableLambda(788511061, true, DropdownMenuOptions(
                    options,
                    meterConnection,
                    expanded
                ), p2, 54) as Function3<ColumnScope, Composer, Int, Unit>),
                p2,
                48,
                48,
                2044
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

}
