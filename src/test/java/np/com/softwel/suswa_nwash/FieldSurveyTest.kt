/*
 * Drives the FieldSurvey screen end to end under Robolectric, on data seeded as if a download had
 * already run. One test fills a new survey tab by tab and exports it; the other edits a saved
 * survey. setUp writes the login prefs and the RVT rows the screens read. The helpers find text
 * fields and popup options by their visible text, and read the survey tables back through
 * FieldSurveyDbHelper. Each save is therefore checked against the stored columns rather than
 * against what the screen shows.
 */
package np.com.softwel.suswa_nwash

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.io.File
import np.com.softwel.suswa_nwash.activities.FieldSurvey
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 6: the field survey as MainActivity's FIELD SURVEY button opens it, on downloaded data. */
@RunWith(AndroidJUnit4::class)
class FieldSurveyTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The proName of the first two RVT rows in setUp; the third row belongs to another scheme.
     */
    private val scheme = "Hilltop Water Supply Scheme"
    /**
     * Twenty answers, in the same order as socialColumns, so the saved row can be compared to this
     * list directly. Repeated answers such as Yes and No are picked in separate dropdowns.
     */
    private val social = listOf(
        "Functional needs repair", "Yes", "No", "Regular", "No VMW", "Plan prepared", "No procedure",
        "AGM happened in last 12 months", "Well managed", "Not reviewed", "Poor", "Affiliated", "None of them",
        "Cash in hand", "Yes", "No", "Yes", "No", "21% - 50%", "Irregular reporting"
    )
    private val socialColumns = "functionalStatus, wuscRegistrationRenewal, wuscCompleteness, wuscMeetingRegularity, " +
        "vmwAppointment, wspPlanPrep, omProcedureImplementation, agm, sparePartManagement, wspPlanAnnualReview, " +
        "accountManagement, affiliationCooperative, regularTariffCollection, fundStatus, waterQuantityAdequate, " +
        "waterAccessibleMin, waterAvailableYear, waterQualityPerNdwqs, incomeExpenditureRatio, sscReporting"

    @Before
    fun setUp() {
        // commit writes synchronously, so the prefs are stored before any activity reads them. The
        // MunCode 30101 becomes the prefix of dbName, and the email becomes surveyBy.
        app.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
            .putString("token", "tok").putString("email", "officer@example.org").putString("MunCode", "30101")
            .putString("password", "secret123").putBoolean("is_data_downloaded", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // RVT rows as the download stores the stand-in server's data
        val rvts = InternalLocalBody(app)
        // Each list gives type, proUuid, proName, uuid, rvtNo, location, subType, lat and lon.
        // munName, condition and ele are the same for every row.
        listOf(
            listOf("Intake", "PRJ-30101-01", scheme, "RVT-0001", "I-1", "Spring Source", "Spring", "27.7112", "85.3051"),
            listOf("Reservoir", "PRJ-30101-01", scheme, "RVT-0002", "R-1", "Upper Tole", "RVT", "27.7085", "85.3074"),
            listOf("Reservoir", "PRJ-30101-02", "Riverside Water Supply Scheme", "RVT-0007", "R-3", "Bazaar", "RVT", "27.6983", "85.2991")
        ).forEach { r ->
            rvts.insertDataInTable(values("type" to r[0], "proUuid" to r[1], "proName" to r[2],
                "munName" to "Example Rural Municipality", "uuid" to r[3], "rvtNo" to r[4], "location" to r[5],
                "subType" to r[6], "condition" to "Good", "lat" to r[7], "lon" to r[8], "ele" to "1400"), "rvts")
        }
    }

    /**
     * ByteArray values are stored as blobs and every other value is cast to String, so a null or
     * non-string value fails here.
     */
    private fun values(vararg pairs: Pair<String, Any?>) = ContentValues().apply {
        pairs.forEach { (k, v) -> if (v is ByteArray) put(k, v) else put(k, v as String) }
    }

    /**
     * Matches only editable nodes, so a label that also appears as plain text does not make the
     * match ambiguous.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    /**
     * Limits the match to nodes inside a popup. The option in the open menu is clicked rather than
     * the same text already shown in a field.
     */
    private fun choose(option: String) =
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()

    /**
     * Opens a fresh helper for each query and reads every row into a list. Blob columns come back
     * as ByteArray and all other columns through getString, so numbers come back as strings.
     * Returning from inside use closes both the cursor and the helper.
     */
    private fun rows(sql: String, vararg args: String): List<List<Any?>> {
        FieldSurveyDbHelper(app).use { helper -> helper.readableDatabase.rawQuery(sql, args).use { c ->
            return generateSequence { if (c.moveToNext()) c else null }.map { row ->
                (0 until row.columnCount).map { if (row.getType(it) == Cursor.FIELD_TYPE_BLOB) row.getBlob(it) else row.getString(it) }
            }.toList()
        } }
    }

    @Test
    fun newSurveyThroughAllTabsIsSavedAndExported() {
        // MainActivity is only used to check that FIELD SURVEY starts FieldSurvey; that intent is
        // then launched directly.
        val main = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("FIELD SURVEY").performClick()
        var started: Intent? = null
        main.onActivity { started = shadowOf(it).nextStartedActivity }
        assertEquals(FieldSurvey::class.java.name, started!!.component!!.className)
        main.close()
        val survey = ActivityScenario.launch<FieldSurvey>(started)

        // General Info: nothing filled in is refused
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // The refusal is a toast, and no generalInfo row may be written.
        assertEquals("Please fill all required fields", ShadowToast.getTextOfLatestToast())
        assertTrue(rows("SELECT id FROM generalInfo").isEmpty())

        compose.onNodeWithText("Scheme").performClick()
        choose(scheme)
        // The map action shows the scheme's structures until its back button closes it
        compose.onNodeWithContentDescription("Show map").performClick()
        // The map must close again before the fields below can be reached.
        compose.onNodeWithContentDescription("Close Map").performClick()
        // Pairs of field label and input text, typed into the editable field carrying each label.
        listOf("Source/Intake" to "Spring", "Structure" to "RCC", "No. of Taps" to "12", "Supply Hour" to "6",
            "Treatment Unit" to "None", "Beneficiary Households" to "85").forEach { (label, text) ->
            field(label).performScrollTo().performTextInput(text)
        }
        compose.onNodeWithText("Meter Connection").performScrollTo().performClick()
        choose("Yes")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // single fails if the save wrote no row or more than one.
        val general = rows("SELECT uuid, dbName, munCode, schemeName, proUuid, intake, structure, tapsNo, supplyHour, " +
            "meterConnection, treatmentUnit, beneficiaryHousehold FROM generalInfo").single()
        val name = general[1] as String
        // The name is the prefs MunCode followed by _fieldSurvey_. The edit test uses a saved name
        // of this form.
        assertTrue(name.startsWith("30101_fieldSurvey_"))
        // drop(2) skips uuid and dbName. munCode comes from the prefs, proUuid from the RVT rows
        // of the chosen scheme, and the rest are the typed and chosen values in column order.
        assertEquals(listOf("30101", scheme, "PRJ-30101-01", "Spring", "RCC", "12", "6", "Yes", "None", "85"), general.drop(2))

        // Technical Info (the screen moved there): a reservoir with its photo from the camera
        compose.onNodeWithText("Components").performScrollTo().performClick()
        choose("Reservoir")
        compose.onNodeWithText("Item No").performScrollTo().performClick()
        // R-1 is this scheme's reservoir. R-3 belongs to the other scheme.
        choose("R-1")
        field("Major Technical Issues").performScrollTo().performTextInput("Leaking outlet")
        field("Proposed Solutions").performScrollTo().performTextInput("Replace valve")
        compose.onNodeWithText("Capture Photo").performScrollTo().performClick()
        // The camera request is answered through the shadow with RESULT_OK and this 8x8 bitmap
        // under the data extra.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        survey.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", bitmap))
        }
        compose.onNodeWithText("Retake Photo").assertExists()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        val tech = rows("SELECT uuid, dbName, proUuid, componentName, item, otherComponentName, issue, suggestedSolution, photo FROM technicalInfo").single()
        // The technical row shares uuid and dbName with the general row. otherComponentName is an
        // empty string when a listed component is chosen. The photo is checked separately.
        assertEquals(listOf(general[0], name, "PRJ-30101-01", "Reservoir", "R-1", "", "Leaking outlet", "Replace valve"), tech.dropLast(1))
        // The stored photo must equal this bitmap compressed as JPEG at quality 90, byte for byte,
        // so a change of format or quality fails the test.
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        assertArrayEquals(jpeg, tech.last() as ByteArray)

        // Social Info: every answer lands in its own column
        val dropdowns = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        social.forEachIndexed { i, answer ->
            dropdowns[i + 1].performScrollTo().performClick() // [0] is the scheme
            choose(answer)
        }
        compose.onNodeWithText("Save").performScrollTo().performClick()
        val saved = rows("SELECT uuid, dbName, surveyBy, $socialColumns FROM socialInfo").single()
        // surveyBy comes from the email saved in the prefs.
        assertEquals(listOf(general[0], name, "officer@example.org") + social, saved)

        // Complete exports Field_Report/<name>/<name>.db and returns home
        compose.onNodeWithText("Complete").performScrollTo().performClick()
        // Export confirms the choice that Complete offers.
        compose.onNodeWithText("Export").performClick()
        // The file lies in app-specific external storage. Opening it read-only and reading the
        // scheme back proves it is a database holding the saved general row.
        val exported = File(app.getExternalFilesDir("Field_Report/$name"), "$name.db")
        SQLiteDatabase.openDatabase(exported.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT schemeName FROM generalInfo", null).use { assertTrue(it.moveToFirst()); assertEquals(scheme, it.getString(0)) }
        }
        survey.onActivity { activity ->
            val intents = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
            assertTrue(intents.any { it.component?.className == MainActivity::class.java.name })
        }
    }

    @Test
    fun editModeLoadsTheSavedSurveyAndUpdatesIt() {
        val db = FieldSurveyDbHelper(app)
        val name = "30101_fieldSurvey_20240101120000"
        // uuid, dbName and proUuid are shared by both rows, which ties them to one survey.
        val ids = arrayOf("uuid" to "U-1", "dbName" to name, "proUuid" to "PRJ-30101-01")
        db.insertDataInTable(values(*ids, "munCode" to "30101", "fieldVisitDate" to "2024/1/1", "schemeName" to scheme,
            "intake" to "Spring", "structure" to "RCC", "tapsNo" to "12", "supplyHour" to "6",
            "meterConnection" to "No", "treatmentUnit" to "None", "beneficiaryHousehold" to "85"), "generalInfo")
        db.insertDataInTable(values(*ids, "componentName" to "Reservoir", "item" to "R-1", "otherComponentName" to "",
            "otherItem" to "", "issue" to "Cracked wall", "suggestedSolution" to "Plaster", "photo" to byteArrayOf(1, 2)), "technicalInfo")
        // edit=1, together with the dbName and selectedId, opens the saved survey instead of a
        // blank form.
        val intent = Intent(app, FieldSurvey::class.java).putExtra("edit", 1).putExtra("dbName", name).putExtra("selectedId", 1)
        ActivityScenario.launch<FieldSurvey>(intent).use {
            compose.onNodeWithText(scheme).assertExists()
            // performTextReplacement clears the loaded 6 before typing, so the stored value must
            // be exactly 24.
            field("Supply Hour").performScrollTo().performTextReplacement("24")
            compose.onNodeWithText("Update").performScrollTo().performClick()
            // There must still be exactly one row, with the same uuid, and intake must be
            // unchanged. The update rewrites the row in place instead of adding one.
            assertEquals(listOf(listOf("U-1", "24", "Spring")), rows("SELECT uuid, supplyHour, intake FROM generalInfo WHERE dbName = ?", name))
            // The update moves on to Technical Info, which shows the saved entry
            compose.onNode(hasText("Cracked wall") and hasSetTextAction()).assertExists()
            compose.onNodeWithText("Reservoir").assertExists()
        }
    }
}
