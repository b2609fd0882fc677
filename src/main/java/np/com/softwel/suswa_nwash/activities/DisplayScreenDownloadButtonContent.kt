/*
 * Draws the inside of a download button from a loading flag the caller owns: a 24dp white spinner
 * while it is true, otherwise the fixed label.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Content of the download button: a spinner while the download runs, else its label.
 */
class DisplayScreenDownloadButtonContent(
    private val isLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Reading isLoading.value here ties this content to the flag, so it recomposes each time
        // the caller flips it.
        if (isLoading.value) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
        } else {
            Text("DOWNLOAD DATA")
        }
    }
}
