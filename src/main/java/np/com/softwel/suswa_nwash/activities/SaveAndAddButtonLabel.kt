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
 * Save button label driven by editedIdTech, independent of editedId.
 */
internal class SaveAndAddButtonLabel(private val editedIdTech: MutableState<Int?>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        sourceInformation(p2, "C1564@93218L406:FieldSurvey.kt#v3jc1n")
        // Recomposition skips this body only when the flags masked by 0x11 equal 16 and the
        // composer is skipping.
        if ((p3 and 0x11 != 16 || p2.skipping == false)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1793756820,
                    p3,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:1564)"
                )
            }
            // Only a positive id gives "UPDATE"; a null, zero or negative id gives "SAVE & Add".
            // The state is read during composition, so a change to editedIdTech redraws the label.
            val text = if (editedIdTech.value != null) {
                if (editedIdTech.value!! > 0) "UPDATE" else "SAVE & Add"
            } else {
                "SAVE & Add"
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
