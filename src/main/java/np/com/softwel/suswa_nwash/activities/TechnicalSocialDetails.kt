/*
 * Owns every value of the field survey as remembered state and passes the holders to
 * TechnicalSocialDetailsCardContent, which reads and writes them. On first composition it checks
 * fine location permission and asks for it if needed. Whenever proUuid changes it reloads the
 * component types and the structure rows. In edit mode it fills the state from the saved General,
 * Technical and Social rows before the user touches anything. Saves move the tabs forward through
 * keyed effects, and the map action replaces the whole screen with TechnicalSocialDetailsContent
 * while showMap is true.
 */
package np.com.softwel.suswa_nwash.activities

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.dataModel.RVTDataGet
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody

/**
 * The field survey screen: the visit date, the scheme and the General, Technical and Social Info
 * tabs of TechnicalSocialDetailsCardContent, whose state it holds; the map action shows the
 * scheme's structures. In edit mode the saved rows of dbName are loaded into that state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TechnicalSocialDetails(
    db: FieldSurveyDbHelper,
    internalLocalBody: InternalLocalBody,
    isEdit: Boolean,
    dbName: String,
    exportDB: (String) -> Boolean,
    sharedPref: SharedPreferences,
    selectedId: Int
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Ref.ObjectRef is a mutable holder kept across recompositions but not observed by Compose.
    // Edit mode overwrites munCode.element with the saved lgCode, and a missing preference becomes
    // an empty string.
    val munCode = remember { Ref.ObjectRef<String>().apply { element = sharedPref.getString("MunCode", "") ?: "" } }
    val surveyBy = remember { Ref.ObjectRef<String>().apply { element = sharedPref.getString("email", "") ?: "" } }
    // As in Monthly: a new uuid and a name from the municipality code and a timestamp, both kept
    // for the life of the screen so the three tables share them.
    val uuid = uidCreator()
    val fieldSurveyUuid = remember { uuid }
    // Fourteen digits from year down to second, fixed at first composition.
    val timeStamp = remember { SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) }
    // Rebuilt on every recomposition from the current munCode.element. Once the edit loader swaps
    // in the saved code, the next recomposition gives a name with that code and the same
    // timestamp.
    val dbNameNew = "${munCode.element}_fieldSurvey_$timeStamp"

    val calendar = Calendar.getInstance()
    // Calendar.MONTH counts from 0, so the first month prints as 1. No part is zero-padded, so
    // month and day each take one or two digits.
    val today = "${calendar.get(Calendar.YEAR)}/${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}"
    // Both start as today, and remember keeps the first composition's value. fieldVisitDate labels
    // the date button; dateOnly goes to saveGeneralInfo.
    val fieldVisitDate = remember { mutableStateOf(today) }
    val dateOnly = remember { mutableStateOf(today) }
    // Set once, with second precision, when the screen is first composed; edit mode replaces it
    // with the saved row's value.
    val submittedOn = remember { mutableStateOf(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())) }
    // A new dialog object is built on every recomposition and starts on the current day, not on
    // the date already picked. Its callback writes the same year/month/day form as today, with the
    // zero-based month raised by one.
    val datePickerDialog = DatePickerDialog(
        context,
        { _, year, month, day ->
            fieldVisitDate.value = "$year/${month + 1}/$day"
            // Copied from fieldVisitDate, so both hold the same text after a pick.
            dateOnly.value = fieldVisitDate.value
        },
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
    )

    // Must be one of the three tab strings used below; the card draws nothing for any other value.
    val selectedTab = remember { mutableStateOf("General Info") }
    val selectedScheme = remember { mutableStateOf("") }
    // Written by the scheme dropdown and by the edit loader; it is the key of the effect that
    // reloads components and structures.
    val proUuid = remember { mutableStateOf("") }
    val componentsOption = remember { mutableStateOf(listOf<String>()) }
    val rvtList = remember { mutableStateOf(listOf<RVTDataGet>()) }
    val showMap = remember { mutableStateOf(false) }
    val locationPermissionGranted = remember { mutableStateOf(false) }
    // editedId, editedUuid and fetchedDbName stay null or empty for a new survey and are filled
    // from the saved General row in edit mode.
    val editedId = remember { mutableStateOf<Int?>(null) }
    val editedUuid = remember { mutableStateOf("") }
    val fetchedDbName = remember { mutableStateOf("") }

    // General Info
    val sourceIntake = remember { mutableStateOf("") }
    val structure = remember { mutableStateOf("") }
    val taps = remember { mutableStateOf("") }
    val supplyHour = remember { mutableStateOf("") }
    val meterConnection = remember { mutableStateOf("") }
    val treatmentUnit = remember { mutableStateOf("") }
    val beneficiaryHHs = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    val showErrors = remember { mutableStateOf(false) }
    // isGeneralSaved locks the General fields, and through the effect below it moves the screen to
    // Technical Info. saveGeneralInfo receives it together with isGeneralInfoSaved, generalUpdate,
    // buttonClickedGeneral and isGeneralUpdate.
    val isGeneralSaved = remember { mutableStateOf(false) }
    val isGeneralInfoSaved = remember { mutableStateOf(false) }
    val generalUpdate = remember { mutableStateOf(false) }
    val buttonClickedGeneral = remember { mutableStateOf(false) }
    // Starts true, so the General save button is enabled before any save, even without an
    // editedId.
    val isGeneralUpdate = remember { mutableStateOf(true) }

    // Technical Info
    val hasTypes = remember { mutableStateOf("") }
    // The item numbers for the chosen component. The Item No dropdown lists exactly this list, and
    // the Other Component controls empty it.
    val rvtNo = remember { mutableStateOf(listOf<String>()) }
    val selectedItemNo = remember { mutableStateOf("") }
    val hasOtherTypes = remember { mutableStateOf("") }
    val otherItemNo = remember { mutableStateOf("") }
    val distanceText = remember { mutableStateOf("") }
    val majorTechnicalIssues = remember { mutableStateOf("") }
    val proposedSolutions = remember { mutableStateOf("") }
    // JPEG bytes from the capture screen or from the saved technical row; null means no photo yet.
    val photo = remember { mutableStateOf<ByteArray?>(null) }
    val showErrorsT = remember { mutableStateOf(false) }
    val isTechnicalInfoSaved = remember { mutableStateOf(false) }
    val editedIdTech = remember { mutableStateOf<Int?>(null) }
    val technicalUpdate = remember { mutableStateOf(false) }
    val buttonClickedTech = remember { mutableStateOf(false) }
    // Passed to saveTechnicalInfo; when it turns true the effect below moves the screen to Social
    // Info.
    val isSaved = remember { mutableStateOf(false) }
    val isTechUpdate = remember { mutableStateOf(true) }

    // Social Info
    val selectedFunctional = remember { mutableStateOf("") }
    val selectedRegistrationRenewal = remember { mutableStateOf("") }
    val selectedWUSCCompleteness = remember { mutableStateOf("") }
    val selectedWUSCMeeting = remember { mutableStateOf("") }
    val selectedVMWMobilization = remember { mutableStateOf("") }
    val wspSelectedPlan = remember { mutableStateOf("") }
    val selectedProcedure = remember { mutableStateOf("") }
    val selectedAGM = remember { mutableStateOf("") }
    val selectedSparePart = remember { mutableStateOf("") }
    val selectedAnnualReview = remember { mutableStateOf("") }
    val selectedManagement = remember { mutableStateOf("") }
    val selectedAffiliation = remember { mutableStateOf("") }
    val selectedTariff = remember { mutableStateOf("") }
    val selectedFund = remember { mutableStateOf("") }
    val selectedQuantity = remember { mutableStateOf("") }
    val selectedAccessibility = remember { mutableStateOf("") }
    val selectedAvailability = remember { mutableStateOf("") }
    val selectedQuality = remember { mutableStateOf("") }
    val selectedIncExpRatio = remember { mutableStateOf("") }
    val selectedSscReporting = remember { mutableStateOf("") }
    // showErrorsS also reaches ExportButtonContent in both completion dialogs.
    val showErrorsS = remember { mutableStateOf(false) }
    val editedIdSocial = remember { mutableStateOf<Int?>(null) }
    val isSocialInfoSaved = remember { mutableStateOf(false) }
    val socialUpdate = remember { mutableStateOf(false) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    // Starts true, so the Social save button is enabled from the outset.
    val isSocialSaved = remember { mutableStateOf(true) }
    val buttonClickedSocial = remember { mutableStateOf(false) }
    val showConfirmDialogComplete = remember { mutableStateOf(false) }
    val showConfirmDialogGeneral = remember { mutableStateOf(false) }

    // The callback only stores the user's answer, and nothing else here reacts to a refusal.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            locationPermissionGranted.value = isGranted
        }
    // Keyed on Unit, this runs once when the screen enters composition. It records the current
    // permission and asks only when it is not yet granted.
    LaunchedEffect(Unit) {
        locationPermissionGranted.value = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!locationPermissionGranted.value) {
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    // The chosen scheme gives the component types and the structures shown on the map.
    LaunchedEffect(proUuid.value) {
        // Runs once at first composition with an empty proUuid and again on every change. The
        // structure lookup uses selectedScheme, not proUuid, so the scheme name must be set before
        // proUuid changes, as both the dropdown and the edit loader do.
        componentsOption.value = internalLocalBody.getStructureType(proUuid.value)
        rvtList.value = internalLocalBody.getRVTDetailsFromDB(internalLocalBody.readableDatabase, selectedScheme.value)
    }
    // A saved General Info moves on to Technical Info, a saved technical entry to Social Info.
    LaunchedEffect(isGeneralSaved.value) { if (isGeneralSaved.value) selectedTab.value = "Technical Info" }
    // Each effect restarts only when its flag changes, so only a change from false to true
    // switches the tab; a later save that leaves the flag true switches nothing.
    LaunchedEffect(isSaved.value) { if (isSaved.value) selectedTab.value = "Social Info" }
    // An id of -1 or an empty dbName means there is nothing to load. General Info is fetched by id
    // and dbName, Technical and Social by dbName alone, and a missing row is skipped and leaves
    // its fields at their defaults.
    LaunchedEffect(isEdit, selectedId, dbName) {
        if (isEdit && selectedId != -1 && dbName.isNotEmpty()) {
            db.getGeneralInfoByDbName(selectedId, dbName)?.let {
                editedId.value = it.id
                editedUuid.value = it.uuid
                fetchedDbName.value = it.dbName
                // Replaces the preference code with the saved one. Since the holder is not state,
                // dbNameNew picks it up only at the next recomposition, which the state writes
                // just below trigger.
                munCode.element = it.lgCode
                fieldVisitDate.value = it.fieldVisitDate
                dateOnly.value = it.fieldVisitDate
                selectedScheme.value = it.schemeName
                proUuid.value = it.proUuid
                sourceIntake.value = it.intake
                structure.value = it.structure
                taps.value = it.tapsNo
                supplyHour.value = it.supplyHour
                meterConnection.value = it.meterConnection
                treatmentUnit.value = it.treatmentUnit
                beneficiaryHHs.value = it.beneficiaryHousehold
                // Marks General as already saved, so Complete can be enabled without saving this
                // section again.
                buttonClickedGeneral.value = true
            }
            db.getTechnicalInfoByDbName(dbName)?.let {
                editedIdTech.value = it.id
                hasTypes.value = it.componentName
                // Rebuilds the item list from the saved row's proUuid and component, so the Item
                // No dropdown offers the saved item among its options.
                rvtNo.value = internalLocalBody.getRvtNo(it.proUuid, it.componentName)
                selectedItemNo.value = it.item
                hasOtherTypes.value = it.otherComponentName
                otherItemNo.value = it.otherItem
                majorTechnicalIssues.value = it.issue
                proposedSolutions.value = it.suggestedSolution
                photo.value = it.photo
                buttonClickedTech.value = true
            }
            db.getSocialInfoByDbName(dbName)?.let {
                editedIdSocial.value = it.id
                selectedFunctional.value = it.functionalStatus
                selectedRegistrationRenewal.value = it.wuscRegistrationRenewal
                selectedWUSCCompleteness.value = it.wuscCompleteness
                selectedWUSCMeeting.value = it.wuscMeetingRegularity
                selectedVMWMobilization.value = it.vmwAppointment
                wspSelectedPlan.value = it.wspPlanPrep
                selectedProcedure.value = it.omProcedureImplementation
                selectedAGM.value = it.agm
                selectedSparePart.value = it.sparePartManagement
                selectedAnnualReview.value = it.wspPlanAnnualReview
                selectedManagement.value = it.accountManagement
                selectedAffiliation.value = it.affiliationCooperative
                selectedTariff.value = it.regularTariffCollection
                selectedFund.value = it.fundStatus
                selectedQuantity.value = it.waterQuantityAdequate
                selectedAccessibility.value = it.waterAccessibleMin
                selectedAvailability.value = it.waterAvailableYear
                selectedQuality.value = it.waterQualityPerNdwqs
                selectedIncExpRatio.value = it.incomeExpenditureRatio
                selectedSscReporting.value = it.sscReporting
                submittedOn.value = it.submittedOn
                buttonClickedSocial.value = true
            }
        }
    }

    // While the map is shown, the Scaffold and the tabs are not composed at all.
    if (showMap.value) {
        TechnicalSocialDetailsContent(componentsOption.value, locationPermissionGranted, context, rvtList, showMap)
        return
    }
    // The back arrow finishes the hosting activity when the context is one and otherwise does
    // nothing; the location action switches to the map view.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Field Survey") },
                navigationIcon = {
                    IconButton(onClick = { (context as? Activity)?.finish() }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { showMap.value = true }) {
                        Icon(imageVector = Icons.Default.LocationOn, contentDescription = "Show map")
                    }
                }
            )
        }
    ) { innerPadding ->
        val cardContent = TechnicalSocialDetailsCardContent(
            selectedTab, sourceIntake, isGeneralSaved, structure, taps, supplyHour, meterConnection,
            treatmentUnit, expanded, listOf("Yes", "No"), beneficiaryHHs, isEdit, fieldSurveyUuid, dbNameNew,
            munCode, db, context, showErrors, fieldVisitDate, selectedScheme, editedId, editedUuid,
            fetchedDbName, dateOnly, proUuid, isGeneralInfoSaved, generalUpdate, buttonClickedGeneral,
            isGeneralUpdate, focusManager, internalLocalBody, componentsOption, hasTypes, showErrorsT, rvtNo,
            selectedItemNo, hasOtherTypes, otherItemNo, distanceText, componentsOption.value,
            majorTechnicalIssues, proposedSolutions, photo, isTechnicalInfoSaved, editedIdTech,
            technicalUpdate, buttonClickedTech, isSaved, isTechUpdate, listOf("Yes", "No"),
            selectedFunctional, showErrorsS, selectedRegistrationRenewal, selectedWUSCCompleteness,
            selectedWUSCMeeting, selectedVMWMobilization, wspSelectedPlan, selectedProcedure, selectedAGM,
            selectedSparePart, selectedAnnualReview, selectedManagement, selectedAffiliation,
            selectedTariff, selectedFund, selectedQuantity, selectedAccessibility, selectedAvailability,
            selectedQuality, selectedIncExpRatio, selectedSscReporting, dbName, surveyBy, editedIdSocial,
            submittedOn, isSocialInfoSaved, socialUpdate, showUpdateDialog, isSocialSaved,
            buttonClickedSocial, showConfirmDialogComplete, exportDB, showConfirmDialogGeneral
        )
        Column(modifier = Modifier.padding(innerPadding).padding(horizontal = 16.dp)) {
            OutlinedButton(onClick = { datePickerDialog.show() }, modifier = Modifier.fillMaxWidth()) {
                Text(text = fieldVisitDate.value)
            }
            // getScheme() is called again on every recomposition. A pick sets selectedScheme
            // before proUuid, as the structure lookup keyed on proUuid requires. A name with no
            // uuid leaves proUuid empty.
            CustomDropdown("Scheme", internalLocalBody.getScheme(), selectedScheme.value, true, "Required", showErrors.value) {
                selectedScheme.value = it
                proUuid.value = internalLocalBody.getProUuidByName(it) ?: ""
            }
            val tabs = listOf("General Info", "Technical Info", "Social Info")
            TabRow(selectedTabIndex = tabs.indexOf(selectedTab.value)) {
                tabs.forEach { tab ->
                    Tab(selected = selectedTab.value == tab, onClick = { selectedTab.value = tab }, text = { Text(tab) })
                }
            }
            cardContent(this)
        }
    }
}
