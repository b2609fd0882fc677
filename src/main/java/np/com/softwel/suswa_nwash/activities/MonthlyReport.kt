package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import np.com.softwel.suswa_nwash.CommonActivity
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

/**
 * Hosts the Monthly screen. The launch extras decide whether it opens a new report or edits an
 * existing one.
 */
class MonthlyReport : CommonActivity() {
    internal val rvtViewModel by viewModels<RvtViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening the databases once makes sure their tables exist before the UI uses them
        val dbHelper = MonthlyReportDbHelper(this)
        dbHelper.writableDatabase
        val ilb = InternalLocalBody(this)
        ilb.writableDatabase
        val sharedPreferences = getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        // Only an "edit" extra of exactly 1 means editing. A missing extra reads as 0, so a plain
        // launch starts a new report.
        val edit = intent.getIntExtra("edit",0)
        val isEdit = edit == 1
        val dbName = intent.getStringExtra("dbName")?: ""
        // When the extra is absent, -1 stands for no selected record.
        val selectedId = intent.getIntExtra("selectedId",-1)
        setContent {
            SUSWA_NWASHTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    Monthly(
                        sharedPreferences = sharedPreferences!!,
                        dbHelper = dbHelper,
                        ilb = ilb,
                        viewModel = rvtViewModel,
                        exportDB = { dbName: String -> exportDB(dbName) },
                        isEdit = isEdit,
                        dbName = dbName,
                        selectedId=selectedId,
                    )
                }
            }
        }
    }
}
