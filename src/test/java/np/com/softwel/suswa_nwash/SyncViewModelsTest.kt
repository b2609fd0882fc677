/*
 * Checks that the local body, project and ward syncs store the server's replies in
 * InternalLocalBody, and that an error reply is reported. Each test first makes sure the server is
 * running. The first test logs in for a token and saves it through LoginManager before syncing.
 * The second syncs without any saved login and expects a 401 and no rows.
 */
package np.com.softwel.suswa_nwash

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import np.com.softwel.suswa_nwash.activities.LoginManager
import np.com.softwel.suswa_nwash.api.RetrofitInstance
import np.com.softwel.suswa_nwash.dataModel.LoginRequest
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.viewModel.LocalBodyViewModel
import np.com.softwel.suswa_nwash.viewModel.ProjectViewModel
import np.com.softwel.suswa_nwash.viewModel.WardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 9: the local body, project and ward syncs store what the server sends. */
@RunWith(AndroidJUnit4::class)
class SyncViewModelsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = InternalLocalBody(app)

    @Before fun server() { StandInServerSupport.ensureStarted() }

    /**
     * where is spliced into the SQL as is; the default "1" counts every row.
     */
    private fun count(table: String, where: String = "1") =
        db.readableDatabase.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun syncsStoreTheirRows() = runBlocking {
        // The token must come from the server's login reply; saveLoginState stores it where the
        // sync calls are expected to read it.
        val token = RetrofitInstance.api.login(LoginRequest("officer@example.org", "secret123")).body()!!.token
        LoginManager(app).saveLoginState(token, "officer@example.org", "30101", "secret123")

        LocalBodyViewModel(app).getLocalBody(db)
        assertEquals(1, count("province", "province_name = 'Example Province'"))
        assertEquals(1, count("districts", "district_code = '301'"))
        assertEquals(2, count("municipality"))

        ProjectViewModel(app).getProject(db, "30101")
        assertEquals(1, count("projects", "pro_name = 'Hilltop Water Supply Scheme'"))
        assertEquals(2, count("projects"))

        // The ward sync's rows are not all present when the call returns, so the loop polls for up
        // to 10 s, sleeping 20 ms and running main looper tasks on each pass.
        WardViewModel(app).getAllWard(db, app, "30101")
        val end = System.currentTimeMillis() + 10_000
        while (count("ward") < 5 && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(5, count("ward"))
    }

    @Test
    fun anErrorReplyIsReported() = runBlocking {
        // No login is saved in this test, so the request goes without a valid token.
        val viewModel = LocalBodyViewModel(app)
        viewModel.getLocalBody(db)
        // Runs the LiveData update posted to the main looper before its value is read.
        shadowOf(Looper.getMainLooper()).idle()
        val error = viewModel.localBodyResult.value!!.exceptionOrNull()!!
        assertTrue(error.message, error.message!!.startsWith("Error: 401"))
        assertEquals(0, count("province"))
    }
}
