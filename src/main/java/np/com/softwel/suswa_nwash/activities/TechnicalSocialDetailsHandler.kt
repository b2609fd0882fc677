/*
 * Turns the social information form's selections into a row of the socialInfo table. The single
 * method makes errors visible and validates twenty selection states through
 * TechnicalSocialDetailsSave. It then builds a SocialInfo from those selections, the row
 * identifiers and the survey metadata, and copies its fields into ContentValues. Finally it either
 * updates the row matching editedIdSocial or inserts a new one through FieldSurveyDbHelper.
 * Results reach the caller only through the passed-in MutableState objects and short Toast
 * messages, so the screen owning those states reacts to the flags after the call.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.ContentValues
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.dataModel.SocialInfo
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper

/**
 * Holds no state; every input and every output travels through the parameters of saveSocialInfo.
 */
class TechnicalSocialDetailsHandler {

    // Validates the social information form, then updates the existing socialInfo row
    // (when one is being edited) or inserts a new one, and reports the outcome.
    fun saveSocialInfo(
        showErrors: MutableState<Boolean>,
        isEdit: Boolean,
        fieldSurveyUuid: String,
        dbNameNew: String,
        surveyBy: Ref.ObjectRef<String>,
        db: FieldSurveyDbHelper,
        context: Context,
        selectedFunctional: MutableState<String>,
        selectedRegistrationRenewal: MutableState<String>,
        selectedWUSCCompleteness: MutableState<String>,
        selectedWUSCMeeting: MutableState<String>,
        selectedVMWMobilization: MutableState<String>,
        wspSelectedPlan: MutableState<String>,
        selectedProcedure: MutableState<String>,
        selectedAGM: MutableState<String>,
        selectedSparePart: MutableState<String>,
        selectedAnnualReview: MutableState<String>,
        selectedManagement: MutableState<String>,
        selectedAffiliation: MutableState<String>,
        selectedTariff: MutableState<String>,
        selectedFund: MutableState<String>,
        selectedQuantity: MutableState<String>,
        selectedAccessibility: MutableState<String>,
        selectedAvailability: MutableState<String>,
        selectedQuality: MutableState<String>,
        selectedIncExpRatio: MutableState<String>,
        selectedSscReporting: MutableState<String>,
        editedIdSocial: MutableState<Int?>,
        editedUuid: MutableState<String>,
        fetchedDbName: MutableState<String>,
        proUuid: MutableState<String>,
        submittedOn: MutableState<String>,
        isSocialInfoSaved: MutableState<Boolean>,
        socialUpdate: MutableState<Boolean>,
        showUpdateDialog: MutableState<Boolean>,
        isSocialSaved: MutableState<Boolean>,
        buttonClickedSocial: MutableState<Boolean>
    ) {
        // Set before validation and never reset here, so error markers stay visible whether
        // validation passes or fails.
        showErrors.value = true
        // Only the twenty selection states go to validation; identifiers, surveyBy and submittedOn
        // are not checked.
        if (TechnicalSocialDetailsSave().validateSocialInfo(
                selectedFunctional,
                selectedRegistrationRenewal,
                selectedWUSCCompleteness,
                selectedWUSCMeeting,
                selectedVMWMobilization,
                wspSelectedPlan,
                selectedProcedure,
                selectedAGM,
                selectedSparePart,
                selectedAnnualReview,
                selectedManagement,
                selectedAffiliation,
                selectedTariff,
                selectedFund,
                selectedQuantity,
                selectedAccessibility,
                selectedAvailability,
                selectedQuality,
                selectedIncExpRatio,
                selectedSscReporting
            )
        ) {
            // A null editedIdSocial becomes id 0 in the model. The isEdit flag picks whether uuid
            // and dbName come from the edited record or the new survey. The update-or-insert
            // choice below depends on editedIdSocial instead, not on isEdit.
            val social = SocialInfo(
                id = editedIdSocial.value ?: 0,
                uuid = if (isEdit) editedUuid.value else fieldSurveyUuid,
                dbName = if (isEdit)  fetchedDbName.value else dbNameNew,
                proUuid = proUuid.value,
                functionalStatus = selectedFunctional.value,
                wuscRegistrationRenewal = selectedRegistrationRenewal.value,
                wuscCompleteness = selectedWUSCCompleteness.value,
                wuscMeetingRegularity = selectedWUSCMeeting.value,
                vmwAppointment = selectedVMWMobilization.value,
                wspPlanPrep = wspSelectedPlan.value,
                omProcedureImplementation = selectedProcedure.value,
                agm = selectedAGM.value,
                sparePartManagement = selectedSparePart.value,
                wspPlanAnnualReview = selectedAnnualReview.value,
                accountManagement = selectedManagement.value,
                affiliationCooperative = selectedAffiliation.value,
                regularTariffCollection = selectedTariff.value,
                fundStatus = selectedFund.value,
                waterQuantityAdequate = selectedQuantity.value,
                waterAccessibleMin = selectedAccessibility.value,
                waterAvailableYear = selectedAvailability.value,
                waterQualityPerNdwqs = selectedQuality.value,
                incomeExpenditureRatio = selectedIncExpRatio.value,
                sscReporting = selectedSscReporting.value,
                surveyBy = surveyBy.element,
                submittedOn = submittedOn.value
            )

            // Keys are the socialInfo column names. The id is not put, so an update never changes
            // the row's id and an insert leaves it out.
            val values = ContentValues().apply {
                put("uuid", social.uuid)
                put("dbName", social.dbName)
                put("proUuid", social.proUuid)
                put("functionalStatus", social.functionalStatus)
                put("wuscRegistrationRenewal", social.wuscRegistrationRenewal)
                put("wuscCompleteness", social.wuscCompleteness)
                put("wuscMeetingRegularity", social.wuscMeetingRegularity)
                put("vmwAppointment", social.vmwAppointment)
                put("wspPlanPrep", social.wspPlanPrep)
                put("omProcedureImplementation", social.omProcedureImplementation)
                put("agm", social.agm)
                put("sparePartManagement", social.sparePartManagement)
                put("wspPlanAnnualReview", social.wspPlanAnnualReview)
                put("accountManagement", social.accountManagement)
                put("affiliationCooperative", social.affiliationCooperative)
                put("regularTariffCollection", social.regularTariffCollection)
                put("fundStatus", social.fundStatus)
                put("waterQuantityAdequate", social.waterQuantityAdequate)
                put("waterAccessibleMin", social.waterAccessibleMin)
                put("waterAvailableYear", social.waterAvailableYear)
                put("waterQualityPerNdwqs", social.waterQualityPerNdwqs)
                put("incomeExpenditureRatio", social.incomeExpenditureRatio)
                put("sscReporting", social.sscReporting)
                put("surveyBy", social.surveyBy)
                put("submittedOn", social.submittedOn)
            }

            // Updates only when a positive id is present. For example, null or 0 falls through to
            // the insert, while 7 updates the row matched by "id = ?" with the argument "7".
            if (editedIdSocial.value != null && editedIdSocial.value!! > 0) {
                // The update's Boolean result is kept in isSocialInfoSaved, but the flags below
                // are set the same way whether it succeeded or not.
                isSocialInfoSaved.value = db.updateDataInTable(
                    values,
                    "socialInfo",
                    "id = ?",
                    arrayOf(editedIdSocial.value.toString())
                )
                // The update path shows no Toast and returns early, leaving feedback to whatever
                // dialog reads showUpdateDialog and socialUpdate. It also skips the isSocialSaved
                // and buttonClickedSocial changes made after an insert.
                socialUpdate.value = true
                showUpdateDialog.value = true
                return
            }

            // Reached for new records and for edits without a positive id; the insert's success
            // decides which Toast follows.
            isSocialInfoSaved.value = db.insertDataInTable(values, "socialInfo")

                if (isSocialInfoSaved.value) {
                    Toast.makeText(context, "Saved successfully!", Toast.LENGTH_SHORT).show()
                    // On a successful insert isSocialSaved is cleared and buttonClickedSocial set,
                    // which the calling screen can observe.
                    isSocialSaved.value = false
                    buttonClickedSocial.value = true
                } else {
                    // A failed insert changes no flag other than isSocialInfoSaved, which is now
                    // false.
                    Toast.makeText(context, "Failed to save or export data", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                // Failed validation writes nothing to the database and leaves every flag except
                // showErrors untouched.
                Toast.makeText(context, "Please fill all required fields", Toast.LENGTH_SHORT).show()
            }
        }

}
