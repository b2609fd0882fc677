package np.com.softwel.suswa_nwash

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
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
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.MonthlyReport
import np.com.softwel.suswa_nwash.database.InternalLocalBody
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

    private fun logIn(email: String, password: String) {
        compose.onNodeWithContentDescription("Login").performClick()
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Password").performTextInput(password)
        compose.onAllNodesWithText("Login").filterToOne(hasClickAction()).performClick()
    }

    private fun waitForToast(text: String) = compose.waitUntil(10_000) { ShadowToast.showedToast(text) }

    @Test
    fun loginSavesThePrefsAndEnablesTheButtons() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("MONTHLY REPORT").assertIsNotEnabled()
            logIn("officer@example.org", "secret123")
            waitForToast("Login successful!")
            assertEquals("officer@example.org", prefs.getString("email", null))
            assertEquals("30101", prefs.getString("MunCode", null))
            assertEquals("secret123", prefs.getString("password", null))
            assertFalse(prefs.getString("token", null).isNullOrEmpty())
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
        prefs.edit().putString("token", "old").commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Login").performClick()
            compose.onAllNodesWithText("Login").filterToOne(hasClickAction()).performClick()
            waitForToast("Please fill all fields")
            logIn("officer@example.org", "wrong")
            waitForToast("Login failed: Invalid credentials (API 1)")
            assertNull(prefs.getString("token", null))
            compose.onNodeWithText("MONTHLY REPORT").assertIsNotEnabled()
        }
    }

    @Test
    fun updateDialogShowsOnlyForAnotherServerVersion() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Check for updates").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("New Version Available").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("DISMISS").performClick()
            compose.onNodeWithText("New Version Available").assertDoesNotExist()
        }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1"
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Check for updates").performClick()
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
            compose.onNodeWithText("DOWNLOAD DATA").performClick()
            waitForToast("Download successful!")
            assertTrue(prefs.getBoolean("is_data_downloaded", false))
            assertEquals(listOf("Hilltop Water Supply Scheme", "Riverside Water Supply Scheme"),
                InternalLocalBody(app).getScheme().sorted())
            compose.onNodeWithText("MONTHLY REPORT").performClick()
            scenario.onActivity {
                assertEquals(MonthlyReport::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
    }
}
