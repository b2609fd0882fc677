/*
 * Exercises the home screen's login, update check and data download against the server that
 * StandInServerSupport starts. It checks toasts, the saved prefs, button states and the RVT table.
 * Network replies arrive through the main looper, so every wait idles that looper explicitly. The
 * download tests call downloadData directly, which lets them choose its dispatcher and view model.
 * Tests share login_prefs through the application context, and each one seeds what it needs before
 * launching MainActivity.
 */
package np.com.softwel.suswa_nwash

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.MonthlyReport
import np.com.softwel.suswa_nwash.activities.downloadData
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 2, 3 and 4 on the home screen, against the server stand-in. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val prefs = app.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)

    @Before fun server() { StandInServerSupport.ensureStarted() }

    /**
     * Opens the login dialog from its icon and fills both fields. Then it presses the dialog's
     * button, found with filterToOne as the only clickable node among those reading Login.
     */
    private fun logIn(email: String, password: String) {
        compose.onNodeWithContentDescription("Login").performClick()
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onAllNodesWithText("Login").filterToOne(hasClickAction()).performClick()
    }

    /** Network replies come back through the main looper, which waitUntil alone does not run. */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitForToast(text: String) = waitFor { ShadowToast.showedToast(text) }

    /**
     * What the download button runs, on the main dispatcher as on a device (the compose test's own
     * dispatcher would resume it on the IO thread, where no toast can show), with a view model of
     * this test's application (the cached factory keeps the first). Gives isLoading and
     * isDataDownloaded.
     */
    private fun download(scenario: ActivityScenario<MainActivity>): Pair<MutableState<Boolean>, MutableState<Boolean>> {
        // isLoading starts true, and the tests expect downloadData to set it false on both success
        // and failure.
        val isLoading = mutableStateOf(true)
        val isDataDownloaded = mutableStateOf(false)
        scenario.onActivity {
            CoroutineScope(Dispatchers.Main).launch {
                downloadData(it, prefs, InternalLocalBody(it), RvtViewModel(it.application), isLoading, isDataDownloaded)
            }
        }
        return isLoading to isDataDownloaded
    }

    @Test
    fun loginSavesThePrefsAndEnablesTheButtons() {
        // What the HTTP clients write to the log (OkHttp's logger off a device).
        val httpLog = CopyOnWriteArrayList<String>()
        // A handler on the java.util.logging logger named after OkHttpClient collects what OkHttp
        // logs on the JVM. The test then checks that neither the password nor the issued token
        // appears in that log.
        val okHttpLogger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { httpLog += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLogger.addHandler(handler)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("MONTHLY REPORT").assertIsNotEnabled()
            logIn("officer@example.org", "secret123")
            waitForToast("Login successful!")
            // Removed once the login reply has arrived, so only login traffic is examined.
            okHttpLogger.removeHandler(handler)
            assertTrue(httpLog.isNotEmpty())
            val token = prefs.getString("token", null)!!
            assertTrue(httpLog.none { "secret123" in it || token in it })
            assertEquals("officer@example.org", prefs.getString("email", null))
            assertEquals("30101", prefs.getString("MunCode", null))
            assertEquals("secret123", prefs.getString("password", null))
            assertFalse(prefs.getString("token", null).isNullOrEmpty())
            // After login all four home buttons are enabled, whereas MONTHLY REPORT was disabled
            // before.
            listOf("MONTHLY REPORT", "FIELD SURVEY", "UPLOAD DATA", "DOWNLOAD DATA").forEach {
                compose.onNodeWithText(it).assertIsEnabled()
            }
            compose.onNodeWithText("Suswa N-WASH").assertExists()
        }
        // The saved login is restored on the next start.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("MONTHLY REPORT").assertIsEnabled()
        }
    }

    @Test
    fun wrongOrBlankCredentialsAreRefused() {
        // An old token is seeded so the test can show that a failed login clears it.
        prefs.edit().putString("token", "old").commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Login").performClick()
            // Pressing Login with both fields empty must be refused before any request is sent.
            compose.onAllNodesWithText("Login").filterToOne(hasClickAction()).performClick()
            waitForToast("Please fill all fields")
            logIn("officer@example.org", "wrong")
            // The toast carries the server's error message and its API code.
            waitForToast("Login failed: Invalid credentials (API 1)")
            // The failed login removes the old token, which disables the report button again.
            assertNull(prefs.getString("token", null))
            compose.onNodeWithText("MONTHLY REPORT").assertIsNotEnabled()
        }
    }

    @Test
    fun updateDialogShowsOnlyForAnotherServerVersion() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Check for updates").performClick()
            waitFor { compose.onAllNodesWithText("New Version Available").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("DISMISS").performClick()
            compose.onNodeWithText("New Version Available").assertDoesNotExist()
        }
        // With versionName set to 1.1, the same check must not open the dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1"
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Check for updates").performClick()
            // The sleep gives the check's reply time to arrive, since the absence of the dialog
            // cannot be awaited with waitFor.
            Thread.sleep(1000)
            compose.waitForIdle()
            compose.onNodeWithText("New Version Available").assertDoesNotExist()
        }
    }

    @Test
    fun downloadFillsTheRvtsAndOpensTheReports() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            logIn("officer@example.org", "secret123")
            waitForToast("Login successful!")
            compose.onNodeWithText("MONTHLY REPORT").performClick()
            waitForToast("Please download data")
            // Before any download, MONTHLY REPORT only shows a toast and starts no activity.
            scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
            val (isLoading, isDataDownloaded) = download(scenario)
            waitForToast("Download successful!")
            // All three signals must agree: the state flags and the is_data_downloaded pref.
            assertTrue(isDataDownloaded.value && !isLoading.value && prefs.getBoolean("is_data_downloaded", false))
            // Sorted, so the check does not depend on the order getScheme returns.
            assertEquals(listOf("Hilltop Water Supply Scheme", "Riverside Water Supply Scheme"),
                InternalLocalBody(app).getScheme().sorted())
        }
        // A fresh launch reads the downloaded state from the prefs, so MONTHLY REPORT now opens
        // MonthlyReport.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("MONTHLY REPORT").performClick()
            scenario.onActivity {
                assertEquals(MonthlyReport::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
    }

    @Test
    fun aFailedDownloadKeepsTheRvtsAndSaysSo() {
        // A saved login whose token the server no longer accepts: the RVT fetch gets 401.
        prefs.edit().putString("token", "expired").putString("MunCode", "30101").commit()
        // A prior RVT row with proName Old Scheme, which must survive the failed download.
        InternalLocalBody(app).insertDataInTable(ContentValues().apply {
            "type proUuid munName uuid rvtNo subType condition lat lon ele".split(" ").forEach { put(it, "x") }
            put("proName", "Old Scheme")
        }, "rvts")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val (isLoading, isDataDownloaded) = download(scenario)
            waitForToast("Download failed. Please try again.")
            // isLoading must be cleared, and neither the state flag nor the pref may report a
            // download.
            assertFalse(isDataDownloaded.value || isLoading.value || prefs.getBoolean("is_data_downloaded", false))
            // The old table is left as it was rather than emptied.
            assertEquals(listOf("Old Scheme"), InternalLocalBody(app).getScheme())
        }
    }
}
