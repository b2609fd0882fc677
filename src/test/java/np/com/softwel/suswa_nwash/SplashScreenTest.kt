/*
 * Checks the two ways SplashScreen reaches MainActivity. The first test grants camera, fine
 * location and all-files access before launch, then steps a paused Compose clock to show that
 * MainActivity starts only after the delay and that the splash finishes. The second test denies
 * the permission request, expects the settings dialog, grants everything while the settings page
 * is open, returns from it, and expects MainActivity after the clock moves on. grantAllFilesAccess
 * builds the state that Environment.isExternalStorageManager reads.
 */
package np.com.softwel.suswa_nwash

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.pm.PackageManager
import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Job 1: the launcher asks for its permissions, then opens MainActivity after the logo. */
@RunWith(AndroidJUnit4::class)
class SplashScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun grantedPermissionsOpenMainActivityAfterTheDelay() {
        grantAllFilesAccess(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // Confirms the helper took effect before the splash's behaviour is judged.
        assertTrue(Environment.isExternalStorageManager())
        // With autoAdvance off, Compose's frame clock moves only through advanceTimeBy; the test
        // relies on the splash's wait running on that clock.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(SplashScreen::class.java).use { scenario ->
            compose.mainClock.advanceTimeBy(1000)
            // peekNextStartedActivity leaves the queue unchanged, and null shows that nothing has
            // started after 1000 ms.
            scenario.onActivity { assertTrue(shadowOf(it).peekNextStartedActivity() == null) }
            // 1000 plus 1500 makes 2500 ms in all, which must cover the whole splash delay.
            compose.mainClock.advanceTimeBy(1500)
            scenario.onActivity {
                assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    fun aDenialShowsTheSettingsDialogAndAGrantThereOpensMainActivity() {
        // The external dir exists but no app-op is set, so all-files access stays denied in this
        // test.
        ShadowEnvironment.addExternalDir("storage")
        ActivityScenario.launch(SplashScreen::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity {
                // Answers the last permission request with PERMISSION_DENIED for every permission,
                // as a refusal from the user does.
                val request = shadowOf(it).lastRequestedPermission
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            }
            compose.onNodeWithText("Go to Settings").assertExists()
            compose.onNodeWithText("Exit").assertExists()
            scenario.onActivity {
                // Drains every intent started so far; the sequence ends at the first null, so the
                // check covers all starts, not just the latest.
                val started = generateSequence { shadowOf(it).nextStartedActivity }.map { i -> i.component?.className }
                assertFalse(MainActivity::class.java.name in started.toList())
            }
            // The user grants everything on the settings page and comes back.
            compose.onNodeWithText("Go to Settings").performClick()
            grantAllFilesAccess(app)
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
            scenario.onActivity {
                // The settings page was started for a result. RESULT_CANCELED is what a return by
                // back gives, so the splash is expected to check the grants again rather than
                // trust the result code.
                val settings = shadowOf(it).nextStartedActivityForResult.intent
                shadowOf(it).receiveResult(settings, Activity.RESULT_CANCELED, null)
            }
            // Advances past the splash delay again, now that the permissions are granted.
            compose.mainClock.advanceTimeBy(2500)
            scenario.onActivity {
                assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
    }

    companion object {
        /** What a user's grant of "All files access" leaves behind, as Environment.isExternalStorageManager reads it. */
        fun grantAllFilesAccess(app: Application) {
            ShadowEnvironment.addExternalDir("storage")
            val uid = app.applicationInfo.uid
            // Maps the uid to this package in the package manager shadow, so the app-op set for
            // this uid and package name is the one the storage check reads.
            shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
            app.getSystemService(AppOpsManager::class.java)!!
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        }
    }
}
