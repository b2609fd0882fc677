/*
 * Converts a camera preview into JPEG bytes for the caller and draws whatever bytes the caller
 * passes back, with one capture button below. No photo is kept here: onPhoto hands the bytes up,
 * and the caller must pass them back as photo before the image and the Retake label appear.
 */
package np.com.softwel.suswa_nwash.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream

/**
 * Takes a photo with the camera and hands it on as JPEG bytes through onPhoto; the photo held in
 * photo is shown above the button. A new photo starts a new entry, so it also calls onReset.
 */
@Composable
fun CaptureImageAsBitmapScreen(
    photo: ByteArray?,
    onPhoto: (ByteArray?) -> Unit,
    isSaved: Boolean,
    onReset: () -> Unit
) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->
        // A cancelled capture gives no bitmap and keeps the photo held before.
        if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            // Quality 90 on a 0 to 100 scale; the caller receives these compressed bytes, never
            // the bitmap itself.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            onPhoto(stream.toByteArray())
            // onReset runs after onPhoto, and only while the caller reports isSaved as true.
            if (isSaved) onReset()
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Bytes that cannot be decoded give null, so no image is drawn, yet the button still reads
        // Retake because photo is non-null.
        photo?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let {
            Image(bitmap = it.asImageBitmap(), contentDescription = "Structure Photo", modifier = Modifier.size(200.dp))
        }
        Button(onClick = { launcher.launch(null) }) {
            Text(if (photo == null) "Capture Photo" else "Retake Photo")
        }
    }
}
