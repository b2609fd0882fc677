package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

/**
 * Close button for the general confirm dialog. Pressing it hides the dialog by clearing
 * showConfirmDialogGeneral.
 */
internal class ConfirmDialogCloseButton(private val showConfirmDialogGeneral: MutableState<Boolean>) :
    Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        sourceInformation(p1, "C2616@170202L192,2619@170496L307,2615@170108L932:FieldSurvey.kt#v3jc1n")
        // The skip test masks the flags with 3 and compares to 2, unlike the 0x11 test used by the
        // row-scoped labels.
        if ((p2 and 3 != 2 || p1.skipping == false)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1390084010,
                    p2,
                    -1,
                    "np.com.softwel.suswa_nwash.activities.TechnicalSocialDetails.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FieldSurvey.kt:2615)"
                )
            }
            p1.startReplaceGroup(74078294)
            sourceInformation(p1, "CC(remember):FieldSurvey.kt#9igjgp")
            var onClick = p1.rememberedValue()
            // Built once with no key, so it keeps the state object captured on the first
            // composition; passing a different MutableState later does not change what the click
            // clears.
            if (onClick == Composer.Empty) {
                onClick = { showConfirmDialogGeneral.value = false }
                p1.updateRememberedValue(onClick)
            }
            p1.endReplaceGroup()
            val modifier = null
            val enabled = false
            val colors = ButtonDefaults.buttonColors(
                Color.Gray,
                Color.White,
                0L,
                0L,
                p1,
                ButtonDefaults.`$stable` shl 12 or 0x36,
                12
            )
            val shape = null
            val elevation = null
            val border = null
            val contentPadding = null
            val interactionSource = null
            Button(
                onClick as () -> Unit, modifier, enabled, shape, colors, elevation, border, contentPadding,
                interactionSource,
                `ComposableSingletons$FieldSurveyKt`.`lambda-31`,
                p1, 805306374, 494
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }

}
