package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Dialog button label that uses the same rule as the draft save button, so both show "UPDATE" for
 * the same record.
 */
internal class SaveAsDraftDialogLabel(private val editedId: MutableState<Int?>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        sourceInformation(p2, "C2481@158735L381:FieldSurvey.kt#v3jc1n")

        // Skipped only when the flags masked by 0x11 equal 16 and the composer is skipping;
        // otherwise the text is recomputed.
        if ((p3 and 0x11 != 16 || p2.skipping == false)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -876671918,
                    p3,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:2481)"
                )
            }
            // Example: an editedId of 12 gives "UPDATE", while 0, -1 or null gives "Save as
            // Draft". Reading the state here makes the label follow later changes to editedId.
            val text = if (editedId.value != null) {
                if (editedId.value!! > 0) {
                    "UPDATE"
                } else {
                    "Save as Draft"
                }
            } else {
                "Save as Draft"
            }
            val color = 0L
            val fontSize = 0L
            val fontStyle = null
            val fontWeight = null
            val fontFamily = null
            val letterSpacing = 0L
            val textDecoration = null
            val textAlign = null
            val lineHeight = 0L
            val overflow = 0
            val softWrap = false
            val maxLines = 0
            val minLines = 0
            val modifier=null
            Text(
                text,
                modifier,
                color,
                fontSize,
                fontStyle,
                fontWeight,
                fontFamily,
                letterSpacing,
                textDecoration,
                textAlign,
                lineHeight,
                overflow,
                softWrap,
                maxLines,
                minLines,
                null,
                null,
                p2,
                0,
                0, 131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }

}
