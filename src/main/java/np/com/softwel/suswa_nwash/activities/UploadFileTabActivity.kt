/*
 * Sets up the upload screen in Compose. It builds one ImportManager per onCreate, wraps
 * UploadFileTabScreen in the app theme and a full-size Surface, and gives the screen the Retrofit
 * service from RetrofitInstance2. It also passes two callbacks that forward whatever argument the
 * screen supplies.
 */
package np.com.softwel.suswa_nwash.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import np.com.softwel.suswa_nwash.CommonActivity
import np.com.softwel.suswa_nwash.ImportManager
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.api.RetrofitInstance2

/**
 * Hosts the upload screen. Monthly reports are imported through CommonActivity, field surveys
 * through ImportManager.
 */
class UploadFileTab : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ImportManager is created before setContent, so the callback captures this one
        // instance for the life of this activity object.
        val importManager = ImportManager(this)
        setContent {
            SUSWA_NWASHTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // The first callback calls importDBFromSdCard, inherited from CommonActivity.
                    // The second also hands the activity itself to the import manager.
                    UploadFileTabScreen(
                        service = RetrofitInstance2.api,
                        onImportDb = { importDBFromSdCard(it) },
                        onImportDbTech = { importManager.importDBFromSdCardTech(this, it) }
                    )
                }
            }
        }
    }
}
