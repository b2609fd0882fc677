/*
 * Exercises the monthly report screen under Robolectric and Compose, on a database seeded the way
 * a data download leaves it. setUp saves login preferences and three RVT rows of one scheme in
 * InternalLocalBody's rvts table before each test. The tests reach MonthlyReport either through
 * MainActivity's button or with an edit intent, fill in or change the form, then read both the
 * app's monthlyReport.db and the exported copy under the external Monthly_Report folder through
 * the rows helper. The exported file's path comes from the dbName the save wrote, so the
 * new-report test reads that column before it closes the screen.
 */
package np.com.softwel.suswa_nwash

import android.Manifest
import android.app.Application
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.MonthlyReport
import np.com.softwel.suswa_nwash.activities.UploadFileTab
import np.com.softwel.suswa_nwash.activities.calculateDistance
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 5: the monthly report as MainActivity's MONTHLY REPORT button opens it, on downloaded data. */
@RunWith(AndroidJUnit4::class)
class MonthlyReportTest {
    /**
     * An empty rule launches no activity itself; each test starts its own ActivityScenario, and
     * the rule finds the Compose content of whichever activity is resumed.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val scheme = "Hilltop Water Supply Scheme"

    @Before
    fun setUp() {
        // commit() rather than apply() writes the values synchronously, so they are stored before
        // any activity launches; MunCode 30101 is the prefix the new-report test expects in the
        // generated dbName.
        app.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
            .putString("token", "t").putString("email", "officer@example.org").putString("MunCode", "30101")
            .putBoolean("is_data_downloaded", true).commit()
        // Robolectric's application shadow reports fine location as granted to any permission
        // check the screens make.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Rows as the download stores the stand-in server's RVTs of municipality 30101.
        val internalLocalBody = InternalLocalBody(app)
        // All three rows share one proUuid and proName and are inserted in this order; the index
        // gives uuids RVT-0001 to RVT-0003. The new-report test expects R-1's location once the
        // scheme is chosen, and the edit test expects R-2's.
        listOf(
            arrayOf("Intake", "I-1", "Spring Source", "27.7112", "85.3051"),
            arrayOf("Reservoir", "R-1", "Upper Tole", "27.7085", "85.3074"),
            arrayOf("Reservoir", "R-2", "School Chowk", "27.7041", "85.3102"),
        ).forEachIndexed { i, (type, no, location, lat, lon) ->
            internalLocalBody.insertDataInTable(ContentValues().apply {
                put("type", type); put("proUuid", "PRJ-30101-01"); put("proName", scheme)
                put("munName", "Example Rural Municipality"); put("uuid", "RVT-000${i + 1}"); put("rvtNo", no)
                put("location", location); put("subType", "RVT"); put("condition", "Good")
                put("lat", lat); put("lon", lon); put("ele", "1400")
            }, "rvts")
        }
    }

    /**
     * onNodeWithText fails when no node or more than one node matches, so both the field label and
     * the option text must be unique on screen when this is called.
     */
    private fun choose(field: String, option: String) {
        // A click on the anchor may land under the top bar once the form is scrolled.
        compose.onNodeWithText(field).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText(option).performClick()
    }

    /**
     * Mirrors the export layout <external files>/Monthly_Report/<name>/<name>.db;
     * getExternalFilesDir creates the folder, so the File points into an existing directory even
     * before any export.
     */
    private fun exported(name: String) = File(app.getExternalFilesDir("Monthly_Report/$name"), "$name.db")

    /**
     * Returns every monthlyScheme row as seven strings in SELECT order, so index 6 is dbName.
     * generateSequence stops when moveToNext returns false, so an empty table gives an empty list,
     * and use closes the cursor and the database before the list is returned.
     */
    private fun rows(file: File) = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("SELECT schemeName, rvtNo, functionalStatus, contactedTo, contactNumber, infoAddedDate, dbName FROM monthlyScheme", null).use { c ->
            generateSequence { if (c.moveToNext()) (0..6).map { c.getString(it) } else null }.toList()
        }
    }

    @Test
    fun newReportIsSavedClearedAndExportedOnClose() {
        // Robolectric records startActivity calls instead of running them, so the intent the
        // button started is taken from the application shadow and relaunched. Main is closed first
        // so the Compose rule sees only the report screen.
        val main = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("MONTHLY REPORT").performClick()
        val intent = shadowOf(app).nextStartedActivity
        main.close()
        ActivityScenario.launch<MonthlyReport>(intent).use {
            compose.onNodeWithText("30101 - Example Rural Municipality").assertExists()

            // A fixed date from the picker gives its Nepali label: 13 April 2024 is 1 Baisakh 2081.
            compose.onNodeWithContentDescription("Pick date").performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                // The month argument is zero-based: 3 here becomes month 4 in the infoAddedDate
                // asserted after the save.
                updateDate(2024, 3, 13)
                // The positive button passes the date to the dialog's listener as a user's tap
                // would; updateDate alone only moves the picker.
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            compose.onNodeWithText("1st बैशाख 2081").assertExists()

            // A Save with empty fields must give only the toast; single() below would fail if this
            // click had also written a row.
            compose.onNodeWithText("Save").performScrollTo().performClick()
            assertEquals("Please fill all required fields", ShadowToast.getTextOfLatestToast())

            choose("Select Scheme", scheme)
            // The first reservoir of the scheme is chosen with its location name.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Upper Tole").fetchSemanticsNodes().isNotEmpty() }
            choose("Functional Status", "Functional")
            compose.onNodeWithText("Contacted To").performTextInput("Hari Prasad")
            compose.onNodeWithText("Contact Number").performTextInput("9800000001")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast())
            // After a successful save the form is expected to be empty again: both the typed
            // contact and the chosen RVT's location are gone.
            compose.onNodeWithText("Hari Prasad").assertDoesNotExist()
            compose.onNodeWithText("Upper Tole").assertDoesNotExist()

            val saved = rows(app.getDatabasePath("monthlyReport.db")).single()
            // take(6) compares everything but dbName, whose suffix is generated, so only its
            // prefix is checked below.
            assertEquals(listOf(scheme, "R-1", "Functional", "Hari Prasad", "9800000001", "2024/4/13"), saved.take(6))
            val name = saved[6]
            assertTrue(name.startsWith("30101_monthly_"))

            // Close and then OK on its confirmation trigger the export. The exported file must
            // hold exactly the saved row, and UploadFileTab must be the next activity started.
            compose.onNodeWithText("Close").performScrollTo().performClick()
            compose.onNodeWithText("OK").performClick()
            assertEquals(listOf(saved), rows(exported(name)))
            assertEquals(UploadFileTab::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun editModeLoadsTheRowAndUpdateWritesItBack() {
        // The row is written directly, with the dbName the intent names. selectedId 1 is expected
        // to select it because it is the first row of the table in this test.
        MonthlyReportDbHelper(app).insertDataInTable(ContentValues().apply {
            put("uuid", "u-1"); put("dbName", "30101_monthly_1"); put("proUuid", "PRJ-30101-01")
            put("munCode", "30101"); put("schemeName", scheme); put("rvtNo", "R-2")
            put("functionalStatus", "Not Functional"); put("contactedTo", "Hari Prasad")
            put("contactNumber", "9800000001"); put("infoAddedDate", "2024/4/13")
        }, "monthlyScheme")
        ActivityScenario.launch<MonthlyReport>(Intent(app, MonthlyReport::class.java)
            .putExtra("edit", 1).putExtra("dbName", "30101_monthly_1").putExtra("selectedId", 1)).use {
            // R-2's location appearing shows that the stored rvtNo was matched back to the seeded
            // RVT. The stored date must show the same label the picker produced in the other test.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("School Chowk").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("1st बैशाख 2081").assertExists()

            // performTextInput appends, so the old contact is cleared first; the field is then
            // found again by its label, since its old text is gone.
            compose.onNodeWithText("Hari Prasad").performTextClearance()
            compose.onNodeWithText("Contacted To").performTextInput("Sita Devi")
            compose.onNodeWithText("Update").performScrollTo().performClick()

            // Only contactedTo changes. dbName stays the one from the intent, so the update
            // rewrites the same row, and the export under that name holds the same single row.
            val expected = listOf(scheme, "R-2", "Not Functional", "Sita Devi", "9800000001", "2024/4/13", "30101_monthly_1")
            assertEquals(listOf(expected), rows(app.getDatabasePath("monthlyReport.db")))
            assertEquals(listOf(expected), rows(exported("30101_monthly_1")))
            assertEquals(UploadFileTab::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    /**
     * Calls the top-level calculateDistance without any activity; the third assertEquals argument
     * allows 5 m either side of 1108.
     */
    @Test
    fun distanceIsInMeters() {
        // 0.01 degree of latitude here is about 1108 m, which updateDistance shows as "1.11 km".
        assertEquals(1108f, calculateDistance(27.70, 85.30, 27.71, 85.30), 5f)
    }
}
