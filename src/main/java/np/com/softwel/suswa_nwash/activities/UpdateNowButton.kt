/*
 * Renders a button that opens the release APK address through a view intent and then closes the
 * update dialog by clearing its shared flag.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun UpdateNowButton(context: Context, showUpdateDialog: MutableState<Boolean>) {
    TextButton(onClick = {
        context.startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("https://downloads.example/apk/app-release.apk")))
        showUpdateDialog.value = false
    }) {
        Text("UPDATE NOW")
    }
}
