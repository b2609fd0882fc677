package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Menu body with one item per option. Picking an item writes it into meterConnection, then closes
 * the menu by clearing expanded.
 */
internal class DropdownMenuOptions(
    private val options: List<String>,
    private val meterConnection: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        sourceInformation(p2, "C*910@44460L16,911@44568L293,909@44355L584:FieldSurvey.kt#v3jc1n")
        // The body is skipped only when the flags masked by 0x11 equal 16 and the composer allows
        // skipping. Otherwise every option is emitted again.
        if ((p3 and 0x11 != 16 || p2.skipping == false)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    788511061,
                    p3,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:908)"
                )
            }
            // An empty options list gives a menu with no items. Remembered slots follow loop
            // position, so inserting or reordering options shifts which handler each position
            // holds.
            for (item in options) {
                val text = rememberComposableLambda(
                    229769941,
                    true,
                    DropdownMenuItemContent(item),
                    p2,
                    54
                ) as Function2<Composer, Int, Unit>
                p2.startReplaceGroup(1856995320)
                sourceInformation(p2, "CC(remember):FieldSurvey.kt#9igjgp")
                // Re-create the click handler only when the item changes
                val invalid = p2.changed(item)
                var onClick = p2.rememberedValue()
                if (invalid || onClick == Composer.Empty) {
                    // The handler is keyed only on item, so it keeps the meterConnection and
                    // expanded objects it captured when it was built.
                    onClick = {
                        meterConnection.value = item
                        expanded.value = false
                    }
                    p2.updateRememberedValue(onClick)
                }
                p2.endReplaceGroup()
                DropdownMenuItem(
                    text,
                    onClick as () -> Unit,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    p2,
                    6,
                    508
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

}
