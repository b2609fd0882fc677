/*
 * Sets up the field-survey screen. It prepares two local database helpers, reads the edit flag,
 * database name and selected record id from the launching intent, and passes them to the
 * TechnicalSocialDetails composable. The login preferences and an export callback go with them.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import np.com.softwel.suswa_nwash.CommonActivityForFieldSurvey
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

class FieldSurvey  : CommonActivityForFieldSurvey() {
    private val rvtViewModel: RvtViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading writableDatabase on each helper opens its database here, before the composable
        // receives the helpers.
        val fieldSurveyDbHelper = FieldSurveyDbHelper(this)
        fieldSurveyDbHelper.writableDatabase
        val internalLocalBody = InternalLocalBody(this)
        internalLocalBody.writableDatabase
        // Only an "edit" extra equal to 1 enables edit mode, and a missing extra reads as 0.
        val isEdit = intent.getIntExtra("edit", 0) == 1
        // A missing dbName becomes an empty string, so the composable never gets null.
        val dbName = intent.getStringExtra("dbName")?:""

        // This is the same "login_prefs" file that LoginManager writes, so the composable can read
        // the stored token, email, MunCode and password.
        val customSharedPreferences = getSharedPreferences("login_prefs",Context.MODE_PRIVATE)
        // The id is -1 when the intent carries no selectedId.
        val selectedId = intent.getIntExtra("selectedId",-1)

        enableEdgeToEdge()
        setContent {
            SUSWA_NWASHTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Keyed on this, remember hands the composable the same export lambda across
                    // recompositions.
                    val exportDb = remember(this) {
                        { s: String -> exportDB(s) }
                    }
                    TechnicalSocialDetails(fieldSurveyDbHelper,internalLocalBody,isEdit, dbName, exportDB = exportDb, customSharedPreferences,selectedId)
                }
            }

            }
        }
}
