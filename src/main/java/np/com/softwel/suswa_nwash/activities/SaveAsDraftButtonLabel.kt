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
 * Button label that switches between saving a draft and updating an existing record, depending on
 * editedId.
 */
internal class SaveAsDraftButtonLabel(private val editedId: MutableState<Int?>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        sourceInformation(p2, "C1089@58780L401:FieldSurvey.kt#v3jc1n")
        // The body runs again unless the flags masked by 0x11 equal 16 and the composer is
        // skipping.
        if ((p3 and 0x11 != 16 || p2.skipping == false)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1472518134,
                    p3,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:1089)"
                )
            }
            // "UPDATE" appears only for a positive id; null, zero and negative ids all show "Save
            // as Draft". Because editedId.value is read here, the label recomposes when it
            // changes.
            val text = if (editedId.value != null) {
                if (editedId.value!! > 0) "UPDATE" else "Save as Draft"
            } else {
                "Save as Draft"
            }
            val overflow = 0
            val softWrap = false
            val fontFamily = null
            val fontSize = 0L
            val fontStyle = null
            val textAlign = null
            val maxLines = 0
            val modifier = null
            val color = 0L
            Text(
                text,
                modifier,
                color,
                fontSize,
                fontStyle,
                null,
                fontFamily,
                0L,
                null,
                textAlign,
                0L,
                overflow,
                softWrap,
                maxLines,
                0,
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
