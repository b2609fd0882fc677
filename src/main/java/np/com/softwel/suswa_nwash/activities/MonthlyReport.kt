/*
 * Shows a monthly report form for a scheme's reservoir, either new or loaded from a saved report,
 * plus a map of the scheme's reservoirs. MonthlyReport reads the launch extras and login
 * preferences, opens the two local database helpers and passes them to Monthly. Monthly keeps the
 * form state in remembered holders and hands the holders themselves to MonthlyCardContent, which
 * edits and saves them. The date is kept as a Gregorian year/month/day string and shown as a
 * Nepali date label. Choosing a scheme sets proUuid, which starts loading its reservoirs, the
 * default reservoir, its location name and the user's distance from it.
 */
package np.com.softwel.suswa_nwash.activities

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import np.com.softwel.suswa_nwash.CommonActivity
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.dataModel.RVTDataGet
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

/**
 * Activity that turns the launch extras into edit or create mode and hosts Monthly with the
 * database helpers, preferences and view model it needs.
 */
class MonthlyReport : CommonActivity() {
    internal val rvtViewModel by viewModels<RvtViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening the databases once makes sure their tables exist before the UI uses them
        val dbHelper = MonthlyReportDbHelper(this)
        dbHelper.writableDatabase
        val internalLocalBody = InternalLocalBody(this)
        internalLocalBody.writableDatabase
        // The login_prefs preferences supply the MunCode that labels the local body and prefixes
        // new database names.
        val sharedPreferences = getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        // An edit extra of 1 selects edit mode. A missing selectedId becomes -1 and a missing
        // dbName becomes an empty string, and Monthly loads nothing unless both are set.
        val isEdit = intent.getIntExtra("edit",0) == 1
        val dbName = intent.getStringExtra("dbName")?: ""
        val selectedId = intent.getIntExtra("selectedId",-1)
        setContent {
            SUSWA_NWASHTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // exportDB is inherited from CommonActivity, and the lambda hands its Boolean
                    // result back to the form code that calls onExportDb.
                    Monthly(
                        sharedPref = sharedPreferences,
                        monthlyReportDbHelper = dbHelper,
                        internalLocalBody = internalLocalBody,
                        rvtViewModel = rvtViewModel,
                        onExportDb = { dbName: String -> exportDB(dbName) },
                        isEdit = isEdit,
                        dbName = dbName,
                        selectedId=selectedId,
                    )
                }
            }
        }
    }
}

/**
 * Holds all form state in remembered MutableStates and passes the holders, not their values, so
 * MonthlyCardContent reads and writes the same state. Plain statements in this body run again on
 * every recomposition, so proUuid, schemeOption, the date fields and the date picker are
 * recomputed each time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Monthly(
    sharedPref: SharedPreferences,
    monthlyReportDbHelper: MonthlyReportDbHelper,
    internalLocalBody: InternalLocalBody,
    rvtViewModel: RvtViewModel,
    onExportDb: (String) -> Boolean,
    isEdit: Boolean,
    dbName: String?,
    selectedId: Int?
) {
    val context = LocalContext.current
    val monthUuid = uidCreator()
    // A plain mutable holder, not Compose state, so writing it does not trigger recomposition. It
    // starts from the saved MunCode, or an empty string when unset, and the same holder is given
    // to MonthlyCardContent.
    val munCode = Ref.ObjectRef<String>()
    munCode.element = sharedPref.getString("MunCode", "") ?: ""
    val munName = internalLocalBody.getMunName() ?: "Unknown"
    // Built only on first composition. For example, MunCode "12" gives "12 - " followed by the
    // municipality name, and "Unknown" is used when getMunName returns null.
    val lgName = remember { mutableStateOf("${munCode.element} - $munName") }
    val schemeOption = internalLocalBody.getScheme()
    val selectedSchemeState = remember { mutableStateOf("") }
    var selectedScheme by selectedSchemeState
    val proUuidState = remember { mutableStateOf("") }
    var proUuid by proUuidState
    val dateOnlyState = remember { mutableStateOf("") }
    var dateOnly by dateOnlyState
    val reportMonthState = remember { mutableStateOf("") }
    var reportMonth by reportMonthState
    // These hold a 1-based month and seed the date picker. The block below overwrites them on each
    // composition.
    var year by remember { mutableStateOf(0) }
    var month by remember { mutableStateOf(0) }
    var day by remember { mutableStateOf(0) }

    // Once a date is set (today's, one loaded in edit mode or one picked), dateOnly is parsed as
    // year/month/day, so a picked date is not reset to today on the next recomposition. It is a
    // Gregorian date with a 1-based month and no zero padding, e.g. "2081/3/5" splits to 2081, 3,
    // 5. This block runs on every recomposition.
    if (dateOnly.isNotEmpty()) {
        val dateParts = dateOnly.split("/")
        year = dateParts[0].toInt()
        month = dateParts[1].toInt()
        day = dateParts[2].toInt()
    } else {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        dateOnly = "$year/$month/$day"
    }
    // The label is rebuilt from the stored Gregorian date each time. The Nepali day gets an
    // English ordinal and the month its full Nepali name, so Nepali day 22 gives "22nd", then the
    // month name, then the Nepali year.
    val currentNepaliDate = NepaliDateConverter.convertEnglishToNepali(year, month, day)
    val currentMonthName = NepaliDateConverter.getMonthName(currentNepaliDate.month, NameFormat.FULL, NepaliDatePickerLang.NEPALI)
    reportMonth = currentNepaliDate.dayOfMonth.toString() + getOrdinal(currentNepaliDate.dayOfMonth) + " " + currentMonthName + " " + currentNepaliDate.year
    // DatePickerDialog counts months from 0, so month - 1 goes in and selectedMonth + 1 comes out.
    // Picking the third month gives selectedMonth 2, which is stored as 3. The dialog is rebuilt
    // on each recomposition, so it always opens on the stored date.
    val nepaliDatePickerDialog = DatePickerDialog(
        context,
        {_, selectedYear, selectedMonth, selectedDay ->
        val nepaliDate = NepaliDateConverter.convertEnglishToNepali(selectedYear, selectedMonth+1, selectedDay)
        val nepaliMonthName = NepaliDateConverter.getMonthName(nepaliDate.month, NameFormat.FULL, NepaliDatePickerLang.NEPALI)
            reportMonth = nepaliDate.dayOfMonth.toString() + getOrdinal(nepaliDate.dayOfMonth) + " " + nepaliMonthName + " " + nepaliDate.year
        dateOnly = "$selectedYear/${selectedMonth+1}/$selectedDay"
    },
        year,
        month - 1,
        day
    )
    var showMap by remember { mutableStateOf(false) }
    var locationPermissionGranted by remember { mutableStateOf(false) }
    // The result only updates the flag. The map reads that flag both for its notice and for the
    // my-location layer.
    val requestPermissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            locationPermissionGranted = isGranted
        }

    val db = internalLocalBody.readableDatabase
    val rvtListState = remember { mutableStateOf(listOf<RVTDataGet>()) }
    var rvtList by rvtListState
    val rvtOptionState = remember { mutableStateOf(listOf<String>()) }
    var rvtOption by rvtOptionState
    val selectedRvtState = remember { mutableStateOf("") }
    var selectedRvt by selectedRvtState
    // The chosen text itself is kept in selectedFunctional.
    val functionalOption = listOf(
        "Functional",
        "Functional needs repair",
        "Not Functional"
    )
    val selectedFunctionalState = remember { mutableStateOf("") }
    var selectedFunctional by selectedFunctionalState
    val contactNumberState = remember { mutableStateOf("") }
    var contactNumber by contactNumberState
    val contactedToState = remember { mutableStateOf("") }
    var contactedTo by contactedToState
    // Passed on to the form. CustomDropdown shows a required-field error only while this is true.
    val showErrors = remember { mutableStateOf(false) }
    val isSaved = remember { mutableStateOf(false) }
    val distanceTextState = remember { mutableStateOf("") }
    var distanceText by distanceTextState
    val showConfirmDialog = remember { mutableStateOf(false) }
    // Remembered, so the timestamp, and with it dbNameNew, stays fixed while the screen is shown.
    // The pattern yields 14 digits, so MunCode "12" gives "12_monthly_" followed by those digits.
    val timeStamp by remember { mutableStateOf(SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())) }
    val dbNameNew = "${munCode.element}_monthly_$timeStamp"
    val editedIdState = remember { mutableStateOf<Int?>(null) }
    var editedId by editedIdState
    val editedUuidState = remember { mutableStateOf("") }
    var editedUuid by editedUuidState
    val fetchedDbNameState = remember { mutableStateOf("") }
    var fetchedDbName by fetchedDbNameState
    val rvtLocationNameState = remember { mutableStateOf("") }
    var rvtLocationName by rvtLocationNameState
    val buttonClicked = remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequesterNext = remember { FocusRequester() }
    val isMonthlySaved = remember { mutableStateOf(false) }

    // Recomputed on every recomposition from the chosen scheme name, and empty when the lookup
    // returns null. Any change here restarts the reservoir effect below.
    proUuid = internalLocalBody.getProUuidByName(selectedScheme) ?: ""

    // Runs once when the screen enters composition. It reads the current fine-location grant and
    // asks the user only when it is missing; the answer arrives through the launcher callback.
    LaunchedEffect(Unit) {
        val isPermissionGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        locationPermissionGranted = isPermissionGranted

        if (!isPermissionGranted) {
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    // Edit mode needs all three: the edit flag, a selectedId other than -1 and a non-empty dbName.
    // The loaded row fills the shared state. Writing selectedScheme then changes proUuid on the
    // next recomposition, which drives the reservoir effect.
    LaunchedEffect(isEdit, selectedId, dbName) {
        if (isEdit && selectedId != -1 && !dbName.isNullOrEmpty()) {
            val data = monthlyReportDbHelper.getReportByDbName(selectedId, dbName)
            if (data != null) {
                editedId = data.id
                editedUuid = data.uuid
                munCode.element = data.munCode
                fetchedDbName = data.dbName
                proUuid = data.proUuid
                selectedScheme = data.schemeName
                selectedRvt = data.rvtNo
                selectedFunctional = data.functionalStatus
                contactedTo = data.contactedTo
                contactNumber = data.contactNumber
                dateOnly = data.infoAddedDate
            }
            // This runs even when no row was found, using whatever proUuid and selectedRvt hold at
            // that point. An empty name is shown as "No Location Entered".
            rvtLocationName = internalLocalBody.getLocationName(proUuid, selectedRvt).toString()
            if (rvtLocationName == "") {
                rvtLocationName = "No Location Entered"
            }
            // At this point dateOnly is either the loaded infoAddedDate or the current date set
            // during composition, both in year/month/day form. The label is rebuilt here so it
            // matches the loaded date at once.
            val dateHolder = dateOnly.split("/")
            val currentNepaliDate = NepaliDateConverter.convertEnglishToNepali(dateHolder[0].toInt(), dateHolder[1].toInt(), dateHolder[2].toInt())
            val currentMonthName = NepaliDateConverter.getMonthName(currentNepaliDate.month, NameFormat.FULL, NepaliDatePickerLang.NEPALI)
            reportMonth = currentNepaliDate.dayOfMonth.toString() + getOrdinal(currentNepaliDate.dayOfMonth) + " " + currentMonthName + " " + currentNepaliDate.year

        } else {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            val currentNepaliDate = NepaliDateConverter.convertEnglishToNepali(currentYear, currentMonth + 1, currentDay)
            val currentMonthName =
                NepaliDateConverter.getMonthName(currentNepaliDate.month, NameFormat.FULL, NepaliDatePickerLang.NEPALI)
            reportMonth = currentNepaliDate.dayOfMonth.toString() + getOrdinal(currentNepaliDate.dayOfMonth) + " " + currentMonthName + " " + currentNepaliDate.year
                monthlyReportDbHelper.emptyTable("monthlyScheme")
        }
    }

    // Restarts whenever proUuid or dbName changes. A restart during the 500 ms delay cancels the
    // pending run, so quick scheme changes load only the last one. Reservoir numbers are
    // de-duplicated before they become options.
    LaunchedEffect(proUuid, dbName) {
        if (proUuid.isNotEmpty()) {
            delay(500)
            rvtOption = internalLocalBody.getReservoirByScheme(proUuid).distinct()
            // In edit mode the saved reservoir number is read again, so it wins over the first
            // option. Otherwise, or when no row is found, the first option is chosen, or an empty
            // string when there are no options.
            selectedRvt = if(isEdit && !dbName.isNullOrEmpty()) {
                val data = monthlyReportDbHelper.getReportByDbName(selectedId, dbName)
                data?.rvtNo ?: rvtOption.firstOrNull().orEmpty()
            } else {
               rvtOption.firstOrNull().orEmpty()
            }
            if(selectedRvt.isNotEmpty()) {
                // The distance text is set later, when the last known location arrives. Nothing is
                // written when the reservoir has no stored position.
                updateDistance(selectedRvt, internalLocalBody, context) { distanceText = it }
                rvtLocationName = internalLocalBody.getLocationName(proUuid, selectedRvt).toString()
                if (rvtLocationName == "") rvtLocationName = "No Location Entered"
            }
            // Only rows typed "Reservoir", in any letter case, reach rvtList, which feeds the map
            // markers and the map's starting camera.
            if (selectedScheme.isNotBlank()) {
                val allRvtDetails = internalLocalBody.getRVTDetailsFromDB(db, selectedScheme)
                rvtList = allRvtDetails.filter { it.type.equals("Reservoir", ignoreCase = true) }
            }
        } else {
            // With no scheme, the choices, the selection and the distance text are cleared.
            rvtOption = emptyList()
            selectedRvt = ""
            distanceText = ""
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Monthly Report") },
                navigationIcon = {
                    IconButton(onClick = { (context as? Activity)?.finish() }) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { showMap = true }) {
                        Icon(imageVector = Icons.Default.LocationOn, contentDescription = "Show map")
                    }
                }
            )
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White), contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Card(
                        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
                    ) {
                        // The form and its Save, Update and Close actions live in MonthlyCardContent,
                        // which reads and writes the state held above.
                        MonthlyCardContent(
                            innerPadding,
                            nepaliDatePickerDialog,
                            schemeOption,
                            reportMonthState,
                            lgName,
                            isMonthlySaved,
                            editedIdState,
                            selectedSchemeState,
                            internalLocalBody,
                            context,
                            functionalOption,
                            focusRequesterNext,
                            keyboardController,
                            selectedRvtState,
                            rvtOptionState,
                            showErrors,
                            distanceTextState,
                            proUuidState,
                            rvtLocationNameState,
                            selectedFunctionalState,
                            contactedToState,
                            contactNumberState,
                            isEdit,
                            monthUuid,
                            dbNameNew,
                            munCode,
                            monthlyReportDbHelper,
                            onExportDb,
                            editedUuidState,
                            fetchedDbNameState,
                            dateOnlyState,
                            isSaved,
                            buttonClicked,
                            showConfirmDialog
                        )(this)
                    }
                }
                if (showMap) {
                    // Turning off the platform default width lets the card fill the screen width
                    // minus its padding.
                    Dialog(
                        properties = DialogProperties(usePlatformDefaultWidth = false),
                        onDismissRequest = { showMap = false }
                    ) {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // The dialog still opens without permission. It shows this notice
                                // above the map.
                                if (!locationPermissionGranted) {
                                    Text(text = "Location permission is required to show the map")
                                }
                                // The camera starts on the first reservoir whose position parses.
                                val cameraPositionState = rememberSaveable(
                                    saver = CameraPositionState.Saver,
                                    init = CameraPositionStateFactory { state ->
                                        rvtList.firstNotNullOfOrNull { rvt ->
                                            val lat = rvt.lat.toDoubleOrNull()
                                            val lon = rvt.lon.toDoubleOrNull()
                                            if (lat != null && lon != null) LatLng(lat, lon) else null
                                        }?.let { state.position = CameraPosition.fromLatLngZoom(it, 15f) }
                                    }
                                )
                                // The my-location layer follows the permission flag, so it
                                // switches on once the user grants access.
                                GoogleMap(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(400.dp),
                                    cameraPositionState = cameraPositionState,
                                    properties = MapProperties(isMyLocationEnabled = locationPermissionGranted)
                                ) {
                                    // The state holder is passed rather than its value, so the
                                    // content reads the list as it is when drawn.
                                    RvtMarkersContent(context, rvtListState)()
                                }
                                TextButton(onClick = { showMap = false }) {
                                    Text("Close")
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}

/**
 * Asks the fused location provider for its last known fix rather than a new one. The callback runs
 * only from the success listener, and the location it receives can be null when no fix is cached.
 */
fun getUserLocation(context: Context, callback: (Location?) -> Unit) {
    val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
        callback(location)
    }
}

/**
 * Location.distanceBetween writes the distance in meters into results[0]. A one-element array is
 * enough, since bearings are written only into longer arrays.
 */
fun calculateDistance(userLat: Double, userLon: Double, rvtLat: Double, rvtLon: Double): Float {
    val results = FloatArray(1)
    Location.distanceBetween(userLat, userLon, rvtLat, rvtLon, results)
    return results[0]
}

/**
 * Looks up the stored reservoir position, using first as latitude and second as longitude, and
 * measures it against the user's last known location. The text reaches setText asynchronously.
 * When the reservoir has no position, setText is never called and the old text stays.
 */
fun updateDistance(
    rvtNo: String,
    internalLocalBody: InternalLocalBody,
    context: Context,
    setText: (String) -> Unit
    ) {
    val reservoirLocation = internalLocalBody.getReservoirLocation(rvtNo)
    if (reservoirLocation != null) {
        val reservoirLat = reservoirLocation.first
        val reservoirLng = reservoirLocation.second
        getUserLocation(context) { userLocation ->
            if (userLocation != null) {
                val distance = calculateDistance(
                    userLocation.latitude, userLocation.longitude, reservoirLat, reservoirLng
                )
                // Under 500 m the text shows whole meters, otherwise kilometres with two decimals.
                // For example, 320.4 m gives "You are 320 meters away" and 1250 m gives "You are
                // 1.25 km away". String.format uses the default locale, so the decimal separator
                // can vary.
                val distanceText = if (distance < 500) {
                    String.format("You are %.0f meters away", distance)
                } else {
                    String.format("You are %.2f km away", distance / 1000)
                }
                setText(distanceText)
            } else {
                setText("Unable to get your location")
            }
        }

    }
}

/**
 * A read-only field that opens a menu of options. The value changes only through
 * onSelectionChanged, so the caller must store the choice and pass it back as selectedOption.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomDropdown(
    label: String,
    options: List<String>,
    selectedOption: String,
    isRequired: Boolean = false,
    errorMessage: String = "Please select an option",
    showErrors: Boolean = false,
    onSelectionChanged: (String) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    // All three conditions must hold. A required field with showErrors true and a blank selection
    // shows the message and red outline; the same field with showErrors false shows nothing.
    val shouldShowError = isRequired && showErrors && selectedOption.isBlank()
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = !expanded }
        ) {
            OutlinedTextField(
                value = selectedOption,
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                readOnly = true,
                label = { Text(label) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                isError = shouldShowError,
                colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
            )
            if (shouldShowError) {
                Text(
                    text = errorMessage,
                    color = Color.Red,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp)
                )
            }
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Every option calls onSelectionChanged before closing the menu, even when it
                // equals the current selection.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = {
                            onSelectionChanged(option)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}
/**
 * English ordinal suffix for a day number. 11 to 13 are tested first so they get "th" despite
 * ending in 1, 2 or 3. For example, 1 gives "st", 12 gives "th", 22 gives "nd", 23 gives "rd" and
 * 30 gives "th".
 */
fun getOrdinal(day: Int): String {
    return when {
        day in 11..13 -> "th"
        day % 10 == 1 -> "st"
        day % 10 == 2 -> "nd"
        day % 10 == 3 -> "rd"
        else -> "th"
    }
}
/**
 * Returns a new random UUID in upper case on every call. Nothing is remembered between
 * recompositions.
 */
@Composable
fun uidCreator():String{
    return UUID.randomUUID().toString().uppercase()
}
