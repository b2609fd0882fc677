/*
 * Validates and stores survey form input for a water scheme, with the form state passed in as
 * Compose MutableState values and a Ref holder. Each save method raises its loading flag and runs
 * the matching validate method. It then builds a data-model object and maps it into ContentValues.
 * A positive id updates that row through FieldSurveyDbHelper; any other id inserts a new one.
 * Results go back by writing into the caller's states (success, updated, saved, selected tab,
 * navigation flags) and by Toasts, while the two input handlers clear dependent technical fields
 * whenever a component or item changes.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.ContentValues
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.dataModel.GeneralInfo
import np.com.softwel.suswa_nwash.dataModel.TechnicalInfo
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody

// Validates and saves the general, technical and social survey details. The helpers check
// the form fields and write the records through the database helper.
class TechnicalSocialDetailsSave {

    /**
     * Validation for general info screen.
     */
    fun validateGeneralInfo(
        lgCode: Ref.ObjectRef<String>,
        dateOfSurvey: MutableState<String>,
        schemeName: MutableState<String>,
        beneficiaryHousehold: MutableState<String>,
        intake: MutableState<String>,
        structure: MutableState<String>,
        tapsNo: MutableState<String>,
        supplyHour: MutableState<String>,
        meterConnection: MutableState<String>,
        treatmentUnit: MutableState<String>,
    ): Boolean {
        // The flag only ever moves from true to false, so every field is checked and the result is
        // true only when all pass; for example, a blank intake alone makes it false.
        var isValid = true
        // A missing or blank code fails
        if (lgCode.element.isNullOrBlank()) isValid = false
        // dateOfSurvey must be non-blank to pass, but saveGeneralInfo stores fieldVisitDate, not
        // this value.
        if (dateOfSurvey.value.isBlank()) isValid = false
        if (schemeName.value.isBlank()) isValid = false
        if (beneficiaryHousehold.value.isBlank()) isValid = false
        if (intake.value.isBlank()) isValid = false
        if (structure.value.isBlank()) isValid = false
        if (tapsNo.value.isBlank()) isValid = false
        if (supplyHour.value.isBlank()) isValid = false
        if (meterConnection.value.isBlank()) isValid = false
        if (treatmentUnit.value.isBlank()) isValid = false

        // There is no early exit, so the order of the checks above does not change the result.
        return isValid
    }

    /**
     * Save or update general info.
     */
    fun saveGeneralInfo(
        isEdit: Boolean,
        uuid: String,
        dbName: String,
        lgCode: Ref.ObjectRef<String>,
        databaseHelper: FieldSurveyDbHelper,
        context: Context,
        isLoading: MutableState<Boolean>,
        dateOfSurvey: MutableState<String>,
        schemeName: MutableState<String>,
        beneficiaryHousehold: MutableState<String>,
        intake: MutableState<String>,
        structure: MutableState<String>,
        tapsNo: MutableState<String>,
        supplyHour: MutableState<String>,
        meterConnection: MutableState<String>,
        treatmentUnit: MutableState<String>,
        id: MutableState<Int?>,
        editUuid: MutableState<String>,
        editDbName: MutableState<String>,
        fieldVisitDate: MutableState<String>,
        proUuid: MutableState<String>,
        isSuccess: MutableState<Boolean>,
        isUpdated: MutableState<Boolean>,
        selectedTab: MutableState<String>,
        isSaved: MutableState<Boolean>,
        isNavigateTechnicalInfo: MutableState<Boolean>,
        isNavigateGeneralInfo: MutableState<Boolean>,
    ) {
        // This is set before validation, so it is already true when the validation-failure Toast
        // is shown.
        isLoading.value = true

        // When validation fails, only the Toast in the else branch runs: nothing is written and no
        // navigation or tab state changes.
        if (validateGeneralInfo(
                lgCode = lgCode,
                dateOfSurvey = dateOfSurvey,
                schemeName = schemeName,
                beneficiaryHousehold = beneficiaryHousehold,
                intake = intake,
                structure = structure,
                tapsNo = tapsNo,
                supplyHour = supplyHour,
                meterConnection = meterConnection,
                treatmentUnit = treatmentUnit,
            )
        ) {
            // In edit mode, editUuid and editDbName replace the uuid and dbName parameters, so an
            // edited record keeps the identifiers it was loaded with.
            val generalInfo = GeneralInfo(
                id.value ?: 0, // 0 for a new record
                if (isEdit) editUuid.value else uuid,
                if (isEdit) editDbName.value else dbName,
                lgCode.element.toString(),
                fieldVisitDate.value,
                schemeName.value,
                proUuid.value,
                intake.value,
                structure.value,
                tapsNo.value,
                supplyHour.value,
                meterConnection.value,
                treatmentUnit.value,
                beneficiaryHousehold.value,
            )

            // The id is not put into the values, so an update never changes the row's id and an
            // insert leaves it to the table. The lgCode value goes into the column named
            // "munCode".
            val values = ContentValues().apply {
                put("uuid", generalInfo.uuid)
                put("dbName", generalInfo.dbName)
                put("munCode", generalInfo.lgCode)
                put("fieldVisitDate", generalInfo.fieldVisitDate)
                put("schemeName", generalInfo.schemeName)
                put("proUuid", generalInfo.proUuid)
                put("intake", generalInfo.intake)
                put("structure", generalInfo.structure)
                put("tapsNo", generalInfo.tapsNo)
                put("supplyHour", generalInfo.supplyHour)
                put("meterConnection", generalInfo.meterConnection)
                put("treatmentUnit", generalInfo.treatmentUnit)
                put("beneficiaryHousehold", generalInfo.beneficiaryHousehold)
            }
            // Only a positive id selects an update; for example, id 7 becomes the where clause "id
            // = ?" with argument "7". A null or 0 id falls through to the insert below.
            if (id.value != null && id.value!! > 0) {
                isSuccess.value = databaseHelper.updateDataInTable(
                    values, "generalInfo",
                    "id = ?", arrayOf(id.value.toString())
                )
                // On the update path, isUpdated is set and the tab switches to "Technical Info"
                // even when updateDataInTable returned false. The early return skips the Toast and
                // both navigation flags.
                isUpdated.value = true
                selectedTab.value = "Technical Info"
                return
            }
            // This is reached only for new records; isSuccess takes the helper's insert result
            // directly.
            isSuccess.value = databaseHelper.insertDataInTable(values, "generalInfo")
            if (isSuccess.value) {
                Toast.makeText(context, "Saved successfully!", Toast.LENGTH_SHORT).show()
                isSaved.value = true
            } else {
                Toast.makeText(context, "Failed to save", Toast.LENGTH_SHORT).show()
            }
            // Both navigation flags are set after the insert whether it succeeded or not. Only
            // isSaved and the Toast text depend on the result.
            isNavigateTechnicalInfo.value = true
            isNavigateGeneralInfo.value = false
        } else {
            Toast.makeText(context, "Please fill all required fields", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Handle component selection: store it, load the RVT numbers for it and clear the dependent fields.
     */
    fun onRvtInputChanged(
        localBody: InternalLocalBody,
        componentName: MutableState<String>,
        proUuid: MutableState<String>,
        rvtNo: MutableState<List<String>>,
        item: MutableState<String>,
        otherComponentName: MutableState<String>,
        otherItem: MutableState<String>,
        input: String
    ) {
        // The component must be stored first, because the lookup on the next line reads
        // componentName.value together with the current proUuid.
        componentName.value = input
        rvtNo.value =
            localBody.getRvtNo(proUuid.value, componentName.value)
        // The old item and the free-text component pair belonged to the previous selection, so
        // they are emptied to keep them from pairing with the new component.
        item.value = ""
        otherComponentName.value = ""
        otherItem.value = ""
    }

    /**
     * Handle item selection: store it, update the distance and clear the other-component fields.
     */
    fun onDistanceInputChanged(
        localBody: InternalLocalBody,
        context: Context,
        item: MutableState<String>,
        distance: MutableState<String>,
        otherComponentName: MutableState<String>,
        otherItem: MutableState<String>,
        input: String
    ) {
        // The item is stored before updateDistance is called, which receives the new value.
        item.value = input
        // Distance changes only when the callback is invoked; if it never runs, the previous
        // distance stays.
        updateDistance(item.value, localBody, context) {
            distance.value = it
        }
        // Choosing a listed item empties the free-text component and item, so a new item selection
        // leaves only the listed pair filled.
        otherComponentName.value = ""
        otherItem.value = ""
    }


    /**
     * Validation for technical info.
     */
    fun validateTechnicalInfo(
        componentName: MutableState<String>,
        otherComponentName: MutableState<String>,
        item: MutableState<String>,
        otherItem: MutableState<String>,
        issue: MutableState<String>,
        suggestedSolution: MutableState<String>,
        photoBytes: MutableState<ByteArray?>,
    ): Boolean {
        var isValid = true

        // isNotEmpty is used, so a component made only of spaces still counts as present here,
        // unlike the isBlank checks on issue and suggestedSolution.
        val hasComponent = componentName.value.isNotEmpty()
        val hasOtherComponent = otherComponentName.value.isNotEmpty()

        // Either a listed component or another component is required, each with its item
        if (!hasComponent && !hasOtherComponent) {
            isValid = false
        }
        // An item is required only alongside its own component. If both a listed component and
        // another component are filled, both items are needed; for example, componentName "Tank"
        // with an empty item gives false.
        if (hasComponent && item.value.isEmpty()) isValid = false
        if (hasOtherComponent && otherItem.value.isEmpty()) isValid = false
        if (issue.value.isBlank()) isValid = false
        if (suggestedSolution.value.isBlank()) isValid = false
        // A null photo passes, so the photo is optional. Only a non-null array of length zero
        // fails.
        if (photoBytes.value != null && photoBytes.value?.isEmpty() == true ) isValid = false

        return isValid
    }

    /**
     * Save or update technical info
     */
    fun saveTechnicalInfo(
        isEdit: Boolean,
        uuid: String,
        dbName: String,
        databaseHelper: FieldSurveyDbHelper,
        context: Context,
        isLoading: MutableState<Boolean>,
        componentName: MutableState<String>,
        otherComponentName: MutableState<String>,
        item: MutableState<String>,
        otherItem: MutableState<String>,
        issue: MutableState<String>,
        suggestedSolution: MutableState<String>,
        photoBytes: MutableState<ByteArray?>,
        id: MutableState<Int?>,
        editUuid: MutableState<String>,
        editDbName: MutableState<String>,
        proUuid: MutableState<String>,
        isSuccess: MutableState<Boolean>,
        isUpdated: MutableState<Boolean>,
        selectedTab: MutableState<String>,
        isSaved: MutableState<Boolean>,
        isNavigateSocialInfo: MutableState<Boolean>,
    ) {
        // This is set before validation, so it is already true when a validation-failure Toast is
        // shown.
        isLoading.value = true

        if (validateTechnicalInfo(
                componentName = componentName,
                otherComponentName = otherComponentName,
                item = item,
                otherItem = otherItem,
                issue = issue,
                suggestedSolution = suggestedSolution,
                photoBytes = photoBytes
            )
        ) {
            // As for general info, a null id becomes 0, and edit mode takes its uuid and dbName
            // from the edit states.
            val technicalInfo = TechnicalInfo(
                id.value ?: 0,
                if (isEdit) editUuid.value else uuid,
                if (isEdit) editDbName.value else dbName,
                proUuid.value,
                componentName.value,
                item.value,
                otherComponentName.value,
                otherItem.value,
                issue.value,
                suggestedSolution.value,
                photoBytes.value
            )

            // Prepare ContentValues
            val values = ContentValues().apply {
                put("uuid", technicalInfo.uuid)
                put("dbName", technicalInfo.dbName)
                put("proUuid", technicalInfo.proUuid)
                put("componentName", technicalInfo.componentName)
                put("item", technicalInfo.item)
                put("otherComponentName", technicalInfo.otherComponentName)
                put("otherItem", technicalInfo.otherItem)
                put("issue", technicalInfo.issue)
                put("suggestedSolution", technicalInfo.suggestedSolution)
                // The photo is stored as a byte array under "photo"; when photoBytes is null, the
                // column receives null.
                put("photo", technicalInfo.photo)
            }

            // A positive id updates that row. The early return on this path skips both the field
            // clearing and isNavigateSocialInfo.
            if (id.value != null && id.value!! > 0) {
                // Update
                isSuccess.value = databaseHelper.updateDataInTable(
                    values,
                    "technicalInfo",
                    "id = ?",
                    arrayOf(id.value.toString())
                )
                // isUpdated and the "Social Info" tab are set even when the update reports
                // failure.
                isUpdated.value = true
                selectedTab.value = "Social Info"
                return
            }
            // Insert
            isSuccess.value = databaseHelper.insertDataInTable(values, "technicalInfo")
            // Only a successful insert shows the success Toast, marks isSaved and clears the entry
            // fields.
            if (isSuccess.value) {
                Toast.makeText(context, "Saved successfully!", Toast.LENGTH_SHORT).show()
                isSaved.value = true
                // These fields are cleared after a successful insert, so the next technical entry
                // starts empty. proUuid is kept, so later entries stay under the same project.
                item.value = ""
                componentName.value = ""
                issue.value = ""
                suggestedSolution.value = ""
                photoBytes.value = null
                otherItem.value = ""
                otherComponentName.value = ""
            } else {
                Toast.makeText(context, "Failed to save", Toast.LENGTH_SHORT).show()
            }
            // This flag is set after any insert attempt, so a failed insert still navigates, with
            // the entered values left in place.
            isNavigateSocialInfo.value = true
        }
        else{
            // A validation failure writes nothing and leaves every success and navigation state
            // unchanged.
            Toast.makeText(context, "Please fill all required fields", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Validation for social info.
     */
    fun validateSocialInfo(
        functionalStatus: MutableState<String>,
        wuscRegistrationRenewal: MutableState<String>,
        wuscCompleteness: MutableState<String>,
        wuscMeetingRegularity: MutableState<String>,
        vmwAppointment: MutableState<String>,
        wspPlanPrep: MutableState<String>,
        omProcedureImplementation: MutableState<String>,
        agm: MutableState<String>,
        sparePartManagement: MutableState<String>,
        wspPlanAnnualReview: MutableState<String>,
        accountManagement: MutableState<String>,
        affiliationCooperative: MutableState<String>,
        regularTariffCollection: MutableState<String>,
        fundStatus: MutableState<String>,
        waterQuantityAdequate: MutableState<String>,
        waterAccessibleMin: MutableState<String>,
        waterAvailableYear: MutableState<String>,
        waterQualityPerNdwqs: MutableState<String>,
        incomeExpenditureRatio: MutableState<String>,
        sscReporting: MutableState<String>,
    ): Boolean {
        // There are twenty checks; the result is true only if all of them pass, because each one
        // can only clear the flag.
        var isValid = true
        // isEmpty is used for functionalStatus and wuscRegistrationRenewal, so a whitespace-only
        // value passes here. The other fields use isBlank, so whitespace-only values fail.
        if (functionalStatus.value.isEmpty()) isValid = false
        if (wuscRegistrationRenewal.value.isEmpty()) isValid = false
        if (wuscCompleteness.value.isBlank()) isValid = false
        if (wuscMeetingRegularity.value.isBlank()) isValid = false
        if (vmwAppointment.value.isBlank()) isValid = false
        if (wspPlanPrep.value.isBlank()) isValid = false
        if (omProcedureImplementation.value.isBlank()) isValid = false
        if (agm.value.isBlank()) isValid = false
        if (sparePartManagement.value.isBlank()) isValid = false
        if (wspPlanAnnualReview.value.isBlank()) isValid = false
        if (accountManagement.value.isBlank()) isValid = false
        if (affiliationCooperative.value.isBlank()) isValid = false
        if (regularTariffCollection.value.isBlank()) isValid = false
        if (fundStatus.value.isBlank()) isValid = false
        if (waterQuantityAdequate.value.isBlank()) isValid = false
        if (waterAccessibleMin.value.isBlank()) isValid = false
        if (waterAvailableYear.value.isBlank()) isValid = false
        if (waterQualityPerNdwqs.value.isBlank()) isValid = false
        if (incomeExpenditureRatio.value.isBlank()) isValid = false
        if (sscReporting.value.isBlank()) isValid = false
        // Validation is the only step defined here for social info. Any field that fails returns
        // false, without saying which field it was.
        return isValid
    }

}
