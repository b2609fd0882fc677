/*
 * Tests the upload screen, reached through MainActivity's UPLOAD DATA button, against the server
 * started in setUp. exportFile places report files in the export layout, and openUploadScreen,
 * pickFolder and fileMenu drive the screen the way a user does. The tests cover listing by folder
 * and tab, sync with its rename to a U_ prefix, a failed upload, delete with confirmation, and
 * edit, whose import must bring a removed row back. The last test calls the three import methods
 * directly on a folder and checks that both app databases stay byte for byte the same.
 */
package np.com.softwel.suswa_nwash

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import np.com.softwel.suswa_nwash.activities.FieldSurvey
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.MonthlyReport
import np.com.softwel.suswa_nwash.activities.UploadFileTab
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 7 and 8: the upload screen as the home screen's UPLOAD DATA button opens it. */
@RunWith(AndroidJUnit4::class)
class UploadFileTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StandInServerSupport.ensureStarted()
        // MunCode 101 matches the 101_ prefix of the report names used by the edit tests.
        app.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
            .putString("token", "t").putString("email", "user@example.org").putString("MunCode", "101")
            .putString("password", "secret").putBoolean("is_data_downloaded", true).commit()
    }

    /** An exported report file as CommonActivity places it: <root>/<folder>/<name>/<fileName>. */
    private fun exportFile(folder: String, name: String, fileName: String = "$name.db"): File =
        File(app.getExternalFilesDir("$folder/$name"), fileName)

    /**
     * Writes a valid SQLite file holding one empty table, unlike the plain text files, so an
     * upload of it can succeed.
     */
    private fun sqliteFile(file: File): File {
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.execSQL("CREATE TABLE t(x TEXT)") }
        return file
    }

    /** Opens the upload screen the way a user does, from MainActivity's UPLOAD DATA button. */
    private fun openUploadScreen(): ActivityScenario<UploadFileTab> {
        // use closes MainActivity once the started intent is read, so only the upload screen is
        // resumed while the tests run.
        val intent = ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("UPLOAD DATA").performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(UploadFileTab::class.java.name, intent.component?.className)
        return ActivityScenario.launch<UploadFileTab>(intent)
    }

    /** The upload's reply reaches the screen through the main looper, which waitUntil alone does not run. */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** Edit on the only file of the folder: it is imported and its form is started in edit mode. */
    private fun edit(folder: String, exported: File): Intent {
        // The upload screen is closed before the started intent is read; Robolectric keeps
        // recorded starts on the application shadow, so the intent is still there.
        openUploadScreen().use {
                pickFolder("Select Folder", folder)
                fileMenu("Edit")
        }
        return shadowOf(app).nextStartedActivity.apply {
            assertEquals(1, getIntExtra("edit", 0))
            assertEquals(exported.nameWithoutExtension, getStringExtra("dbName"))
            assertEquals(1, getIntExtra("selectedId", -1))
        }
    }

    /**
     * current is the text the folder selector shows: "Select Folder" before any pick, then the
     * name of the folder last picked.
     */
    private fun pickFolder(current: String, folder: String) {
        compose.onNodeWithText(current).performClick()
        compose.onNodeWithText(folder).performClick()
    }

    private fun fileMenu(item: String) {
        // A single "Options" node is needed, so the callers leave only one file in the chosen tab.
        compose.onNodeWithContentDescription("Options").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun filesAreListedByFolderAndTab() {
        // The list shows names without .db. The U_ prefix puts m2 under the Uploaded tab only, and
        // m1 under Not Uploaded only.
        exportFile("Monthly_Report", "m1").writeText("x")
        exportFile("Monthly_Report", "m2", "U_m2.db").writeText("x")
        exportFile("Field_Report", "f1").writeText("x")
        openUploadScreen().use {
            compose.onNodeWithText("Select a folder to see .db files").assertExists()
            pickFolder("Select Folder", "Monthly_Report")
            compose.onNodeWithText("m1").assertExists()
            compose.onNodeWithText("U_m2").assertDoesNotExist()
            compose.onNodeWithText("Uploaded").performClick()
            compose.onNodeWithText("U_m2").assertExists()
            compose.onNodeWithText("m1").assertDoesNotExist()

            // The selector now shows Monthly_Report, and the Uploaded tab stays selected across
            // the folder change.
            pickFolder("Monthly_Report", "Field_Report")
            compose.onNodeWithText("No uploaded files found in Field_Report").assertExists()
            compose.onNodeWithText("Not Uploaded").performClick()
            compose.onNodeWithText("f1").assertExists()
        }
    }

    @Test
    fun syncUploadsTheFileAndMovesItToUploaded() {
        // The bytes are read before the sync, to be compared with the copy the server stores under
        // MonthlyReport/good.db.
        val file = sqliteFile(exportFile("Monthly_Report", "good"))
        val bytes = file.readBytes()
        openUploadScreen().use {
            pickFolder("Select Folder", "Monthly_Report")
            fileMenu("Sync")

            val renamed = File(file.parentFile, "U_good.db")
            // Success is seen as the file renamed with the U_ prefix in the same folder; the
            // original name must be gone.
            waitFor { renamed.exists() }
            assertFalse(file.exists())
            assertArrayEquals(bytes, File(StandInServerSupport.uploadDir, "MonthlyReport/good.db").readBytes())
            compose.onNodeWithText("No new .db files found in Monthly_Report").assertExists()
            compose.onNodeWithText("Uploaded").performClick()
            compose.onNodeWithText("U_good").assertExists()
        }
    }

    @Test
    fun failedUploadLeavesTheFileNotUploaded() {
        // Plain text makes the upload fail; the file must keep its name and stay listed under Not
        // Uploaded.
        val file = exportFile("Field_Report", "bad").apply { writeText("not a database") }
        openUploadScreen().use {
            pickFolder("Select Folder", "Field_Report")
            fileMenu("Sync")

            waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Upload failed") == true }
            assertTrue(file.exists())
            assertFalse(File(file.parentFile, "U_bad.db").exists())
            compose.onNodeWithText("bad").assertExists()
        }
    }

    @Test
    fun deleteRemovesTheFileOnlyAfterConfirmation() {
        val file = exportFile("Monthly_Report", "old").apply { writeText("x") }
        openUploadScreen().use {
            pickFolder("Select Folder", "Monthly_Report")

            fileMenu("Delete")
            compose.onNodeWithText("Are you sure you want to delete old.db?").assertExists()
            compose.onNodeWithText("Cancel").performClick()
            assertTrue(file.exists())

            fileMenu("Delete")
            compose.onNodeWithText("Delete").performClick()
            assertFalse(file.exists())
            compose.onNodeWithText("No new .db files found in Monthly_Report").assertExists()
        }
    }

    @Test
    fun editImportsTheReportAndOpensItsForm() {
        // A saved report exported the way CommonActivity.exportDB copies the database, then
        // removed from the app's database so only the import can bring it back.
        val helper = MonthlyReportDbHelper(app)
        // The row is saved, the database is copied out as an export, and the table is emptied, so
        // only the import can make the form show the contact.
        helper.insertDataInTable(ContentValues().apply {
            put("uuid", "u-1"); put("dbName", "101_monthly_1"); put("proUuid", "p-1")
            put("munCode", "101"); put("schemeName", "Scheme A"); put("rvtNo", "RVT-1")
            put("functionalStatus", "Functional"); put("contactedTo", "Hari Prasad")
            put("contactNumber", "9800000001"); put("infoAddedDate", "2024/5/10")
        }, "monthlyScheme")
        // copyTo fails if the target already exists; each test starts with empty external storage.
        val exported = app.getDatabasePath("monthlyReport.db").copyTo(exportFile("Monthly_Report", "101_monthly_1"))
        helper.emptyTable("monthlyScheme")

        val intent = edit("Monthly_Report", exported)
        assertEquals(MonthlyReport::class.java.name, intent.component?.className)
        ActivityScenario.launch<MonthlyReport>(intent).use {
            // The form shows values that exist only in the imported copy.
            compose.onNodeWithText("Hari Prasad").assertExists()
            compose.onNodeWithText("9800000001").assertExists()
        }
    }

    @Test
    fun editOfAFieldSurveyImportsItThroughImportManager() {
        val helper = FieldSurveyDbHelper(app)
        helper.insertDataInTable(ContentValues().apply {
            ("uuid munCode fieldVisitDate schemeName proUuid intake structure tapsNo supplyHour " +
                "meterConnection treatmentUnit beneficiaryHousehold").split(" ").forEach { put(it, "x") }
            put("dbName", "101_field_1")
        }, "generalInfo")
        val exported = app.getDatabasePath("fieldSurvey.db").copyTo(exportFile("Field_Report", "101_field_1"))
        helper.emptyTable("generalInfo")

        // An edit in the Field_Report folder must open FieldSurvey rather than MonthlyReport.
        assertEquals(FieldSurvey::class.java.name, edit("Field_Report", exported).component?.className)
    }

    @Test
    fun anImportThatFailsKeepsTheDatabaseInPlace() {
        // A source that exists but cannot be read as a file (here a folder) makes each copy fail.
        val unreadable = exportFile("Monthly_Report", "broken").apply { mkdirs(); File(this, "x").writeText("x") }
        // Opening each helper's writable database creates its file, so there are bytes to compare
        // afterwards.
        MonthlyReportDbHelper(app).writableDatabase.close()
        FieldSurveyDbHelper(app).writableDatabase.close()
        val databases = listOf("monthlyReport.db", "fieldSurvey.db").map { app.getDatabasePath(it) }
        val before = databases.map { it.readBytes() }
        // Launched directly, since this test only calls the import methods on the activity.
        ActivityScenario.launch(UploadFileTab::class.java).use {
            it.onActivity { screen ->
                assertFalse(screen.importDBFromSdCard(unreadable.path))
                assertFalse(ImportManager(screen).importDBFromSdCardTech(screen, unreadable.path))
            }
        }
        ActivityScenario.launch(FieldSurvey::class.java).use {
            it.onActivity { survey -> assertFalse(survey.importDBFromSdCardTech(unreadable.path)) }
        }
        // Each database must match its earlier bytes exactly after all three failed imports.
        databases.zip(before).forEach { (database, bytes) -> assertArrayEquals(bytes, database.readBytes()) }
    }
}
