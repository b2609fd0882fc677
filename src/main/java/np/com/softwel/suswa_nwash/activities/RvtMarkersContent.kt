/*
 * Draws one map marker for each reservoir entry in the shared list, skipping entries whose
 * latitude or longitude text does not parse as a number. Each marker gets a reservoir icon scaled
 * to 64 by 64 pixels, a title built from the type and subtype, and the entry's rvtNo as its
 * snippet.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import np.com.softwel.suswa_nwash.R
import np.com.softwel.suswa_nwash.dataModel.RVTDataGet

class RvtMarkersContent(
    private val context: Context,
    private val rvtList: MutableState<List<RVTDataGet>>
) {

    @Composable
    operator fun invoke() {
        for (rvt in rvtList.value) {
            val lat = rvt.lat.toDoubleOrNull()
            val lon = rvt.lon.toDoubleOrNull()
            if (lat == null || lon == null) continue

            // The icon is decoded and scaled again for every entry on each recomposition.
            val rvtIcon: BitmapDescriptor = run {
                val resId = R.drawable.reservoir
                val bitmap = BitmapFactory.decodeResource(context.resources, resId)
                val scaled = Bitmap.createScaledBitmap(bitmap, 64, 64, false)
                BitmapDescriptorFactory.fromBitmap(scaled)
            }

            // Blank or "N/A" subtypes in any case are dropped, so type "Tank" with subtype "n/a"
            // gives the title "Tank".
            val subtypeInfo = rvt.subType.takeIf { it.isNotBlank() && !it.equals("N/A", true) }
            val rvtTitle = if (subtypeInfo != null) "${rvt.type} - $subtypeInfo" else rvt.type

            Marker(
                state = MarkerState(position = LatLng(lat, lon)),
                title = rvtTitle,
                snippet = rvt.rvtNo,
                icon = rvtIcon
            )
        }
    }
}
