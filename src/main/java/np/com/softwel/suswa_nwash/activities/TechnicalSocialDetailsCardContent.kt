/*
 * Bundles the screen's state holders, fixed settings, database helper, context and export callback
 * into one object, so the technical and social details card can be drawn by a single call. Most
 * properties are Compose MutableState objects or Kotlin Ref.ObjectRef holders: the object keeps
 * the same holder references the enclosing screen passed in. A write through a holder is therefore
 * seen on both sides, and a read of a MutableState value during composition is tracked for
 * recomposition. The plain values, such as the edit flag, survey UUID, database names, option
 * lists and onExportDb, stay fixed for the object's lifetime, so changing one means building a new
 * instance. Callers construct the object first and then invoke it from composable code that
 * already has a ColumnScope receiver, since invoke is itself @Composable.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody

// Card content of the technical and social details screen. It keeps the state and values
// captured from the enclosing screen.
internal class TechnicalSocialDetailsCardContent(
    val selectedTab: MutableState<String>,
    val sourceIntake: MutableState<String>,
    val isGeneralSaved: MutableState<Boolean>,
    val structure: MutableState<String>,
    val taps: MutableState<String>,
    val supplyHour: MutableState<String>,
    val meterConnection: MutableState<String>,
    val treatmentUnit: MutableState<String>,
    val expanded: MutableState<Boolean>,
    val options: List<String>,
    val beneficiaryHHs: MutableState<String>,
    val isEdit: Boolean,
    val fieldSurveyUuid: String,
    val dbNameNew: String,
    val munCode: Ref.ObjectRef<String>,
    val db: FieldSurveyDbHelper,
    val context: Context,
    val showErrors: MutableState<Boolean>,
    val fieldVisitDate: MutableState<String>,
    val selectedScheme: MutableState<String>,
    val editedId: MutableState<Int?>,
    val editedUuid: MutableState<String>,
    val fetchedDbName: MutableState<String>,
    val dateOnly: MutableState<String>,
    val proUuid: MutableState<String>,
    val isGeneralInfoSaved: MutableState<Boolean>,
    val generalUpdate: MutableState<Boolean>,
    val buttonClickedGeneral: MutableState<Boolean>,
    val isGeneralUpdate: MutableState<Boolean>,
    val focusManager: FocusManager,
    val internalLocalBody: InternalLocalBody,
    val componentsOption: MutableState<List<String>>,
    val hasTypes: MutableState<String>,
    val showErrorsT: MutableState<Boolean>,
    val rvtNo: MutableState<List<String>>,
    val selectedItemNo: MutableState<String>,
    val hasOtherTypes: MutableState<String>,
    val otherItemNo: MutableState<String>,
    val distanceText: MutableState<String>,
    val allComponentsOption: List<String>,
    val majorTechnicalIssues: MutableState<String>,
    val proposedSolutions: MutableState<String>,
    val photo: MutableState<ByteArray?>,
    val isTechnicalInfoSaved: MutableState<Boolean>,
    val editedIdTech: MutableState<Int?>,
    val technicalUpdate: MutableState<Boolean>,
    val buttonClickedTech: MutableState<Boolean>,
    val isSaved: MutableState<Boolean>,
    val isTechUpdate: MutableState<Boolean>,
    val yesNoOptions: List<String>,
    val selectedFunctional: MutableState<String>,
    val showErrorsS: MutableState<Boolean>,
    val selectedRegistrationRenewal: MutableState<String>,
    val selectedWUSCCompleteness: MutableState<String>,
    val selectedWUSCMeeting: MutableState<String>,
    val selectedVMWMobilization: MutableState<String>,
    val wspSelectedPlan: MutableState<String>,
    val selectedProcedure: MutableState<String>,
    val selectedAGM: MutableState<String>,
    val selectedSparePart: MutableState<String>,
    val selectedAnnualReview: MutableState<String>,
    val selectedManagement: MutableState<String>,
    val selectedAffiliation: MutableState<String>,
    val selectedTariff: MutableState<String>,
    val selectedFund: MutableState<String>,
    val selectedQuantity: MutableState<String>,
    val selectedAccessibility: MutableState<String>,
    val selectedAvailability: MutableState<String>,
    val selectedQuality: MutableState<String>,
    val selectedIncExpRatio: MutableState<String>,
    val selectedSscReporting: MutableState<String>,
    val dbName: String,
    val surveyBy: Ref.ObjectRef<String>,
    val editedIdSocial: MutableState<Int?>,
    val submittedOn: MutableState<String>,
    val isSocialInfoSaved: MutableState<Boolean>,
    val socialUpdate: MutableState<Boolean>,
    val showUpdateDialog: MutableState<Boolean>,
    val isSocialSaved: MutableState<Boolean>,
    val buttonClickedSocial: MutableState<Boolean>,
    val showConfirmDialogComplete: MutableState<Boolean>,
    val onExportDb: (String) -> Boolean,
    val showConfirmDialogGeneral: MutableState<Boolean>,

    ) {

    // Builds the card inside the caller's column with the state this object holds.
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Because of the columnScope receiver, this resolves to the ColumnScope extension function
        // of the same name, not to the class constructor. Every property is handed over
        // positionally, in the order the constructor declares them. Many neighbouring arguments
        // share a type, such as the many MutableState<String> selections. Reordering them here, or
        // in that function's parameter list, would still compile but would silently bind one
        // field's state to another. For example, swapping selectedTariff and selectedFund would
        // show and save the tariff choice under the fund field. New state needs adding to the
        // constructor, this call and the extension's signature in the same position.
        columnScope.TechnicalSocialDetailsCardContent(
            selectedTab, sourceIntake, isGeneralSaved, structure, taps, supplyHour, meterConnection,
            treatmentUnit, expanded, options, beneficiaryHHs, isEdit, fieldSurveyUuid, dbNameNew, munCode,
            db, context, showErrors, fieldVisitDate, selectedScheme, editedId, editedUuid, fetchedDbName,
            dateOnly, proUuid, isGeneralInfoSaved, generalUpdate, buttonClickedGeneral, isGeneralUpdate,
            focusManager, internalLocalBody, componentsOption, hasTypes, showErrorsT, rvtNo, selectedItemNo, hasOtherTypes,
            otherItemNo, distanceText, allComponentsOption, majorTechnicalIssues, proposedSolutions, photo,
            isTechnicalInfoSaved, editedIdTech, technicalUpdate, buttonClickedTech, isSaved, isTechUpdate,
            yesNoOptions, selectedFunctional, showErrorsS, selectedRegistrationRenewal, selectedWUSCCompleteness,
            selectedWUSCMeeting, selectedVMWMobilization, wspSelectedPlan, selectedProcedure, selectedAGM,
            selectedSparePart, selectedAnnualReview, selectedManagement, selectedAffiliation, selectedTariff,
            selectedFund, selectedQuantity, selectedAccessibility, selectedAvailability, selectedQuality,
            selectedIncExpRatio, selectedSscReporting, dbName, surveyBy, editedIdSocial, submittedOn,
            isSocialInfoSaved, socialUpdate, showUpdateDialog, isSocialSaved, buttonClickedSocial,
            showConfirmDialogComplete, onExportDb, showConfirmDialogGeneral
        )
    }
}
