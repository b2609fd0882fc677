package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import np.com.softwel.suswa_nwash.factory.LoginViewModelFactory
import np.com.softwel.suswa_nwash.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.viewModel.LoginViewModel
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

class MainActivity : ComponentActivity() {
    private val rvtViewModel : RvtViewModel by viewModels()
    /**
     * The factory runs only when the view model is first created. Recreated activities reuse that
     * instance.
     */
    private val loginViewModel : LoginViewModel by viewModels {
        LoginViewModelFactory(LoginManager(this))
    }
    private lateinit var sharedPref : SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lm = LoginManager(this)
        if (lm.isLoggedIn()){ //if already logged in
            // A missing stored email or password becomes an empty string. This runs on every
            // onCreate, including recreation, so the retained view model is set again.
            loginViewModel.setLoggedIn(lm.getEmail() ?: "", lm.getPassword() ?: "")
        }
        sharedPref = this.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        // Open each database once so it is created before the UI uses it
        val localInternalBody = InternalLocalBody(context = this)
        localInternalBody.writableDatabase
        val monthlyReportDbHelper = MonthlyReportDbHelper(context = this)
        monthlyReportDbHelper.writableDatabase
        val fieldSurveyDbHelper = FieldSurveyDbHelper(context = this)
        fieldSurveyDbHelper.writableDatabase
        // Forces the light theme app-wide, whatever the system setting. It runs before setContent
        // so the first frame already uses it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        enableEdgeToEdge()
        setContent {
            SUSWA_NWASHTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Screens reuse the helpers opened above.
                    DisplayScreen(loginViewModel, rvtViewModel, sharedPref, internalBody = localInternalBody, monthlyReportDbHelper = monthlyReportDbHelper, fieldSurveyDbHelper)
                }
            }
        }
    }
}
