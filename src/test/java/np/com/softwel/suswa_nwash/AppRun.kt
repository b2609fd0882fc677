package np.com.softwel.suswa_nwash

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import np.com.softwel.suswa_nwash.activities.MainActivity
import np.com.softwel.suswa_nwash.activities.SplashScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric as a user does (README: "Start the app"): the launcher with its
 * permissions granted, on to MainActivity, against the server stand-in. Leaves target/screen.png and
 * prints the texts on the screen it reached.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        println("Server stand-in: " + StandInServerSupport.ensureStarted())
        val app: Application = ApplicationProvider.getApplicationContext()
        SplashScreenTest.grantAllFilesAccess(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val next = ActivityScenario.launch(SplashScreen::class.java).use { splash ->
            compose.mainClock.advanceTimeBy(2500)
            var intent: android.content.Intent? = null
            splash.onActivity { intent = shadowOf(it).nextStartedActivity }
            intent!!
        }
        ActivityScenario.launch<MainActivity>(next).use { main ->
            compose.waitForIdle()
            main.onActivity {
                val view = it.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/screen.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                println("Reached ${it.javaClass.simpleName}; screenshot: target/screen.png")
            }
            fun texts(node: SemanticsNode): List<String> =
                (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                    (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) +
                    node.children.flatMap { texts(it) }
            println("Texts on screen: " + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()))
        }
    }
}

fun main() {
    val result = JUnitCore.runClasses(AppRun::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
