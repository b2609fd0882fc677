/*
 * Shows RVT records as markers on a full-screen Google map, or a "Data is not available" message
 * when the component option list is empty. The caller owns all the state: rvtList supplies the
 * points, locationPermissionGranted switches the my-location layer, and the back button sets
 * showMap to false. The camera starts over a fixed point at zoom 6.5 and is remembered, so
 * recomposition does not undo the user's panning.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import np.com.softwel.suswa_nwash.R
import np.com.softwel.suswa_nwash.dataModel.RVTDataGet

/**
 * Only the emptiness of allComponentsOption is read; its entries are not displayed, and markers
 * come solely from rvtList.
 */
@Composable
fun TechnicalSocialDetailsContent(
    allComponentsOption: List<String>,
    locationPermissionGranted: MutableState<Boolean>,
    context: Context,
    rvtList: MutableState<List<RVTDataGet>>,
    showMap: MutableState<Boolean>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        /* ---------------- MAP CAMERA ---------------- */

        val defaultLocation = LatLng(28.3949, 84.1240) // Nepal default
        // The initializer runs only when the state is first remembered, so defaultLocation and
        // zoom 6.5 apply once rather than on every recomposition.
        val cameraPositionState = rememberCameraPositionState {
            position = CameraPosition.fromLatLngZoom(defaultLocation, 6.5f)
        }
        if (allComponentsOption.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = "Data is not available")
            }
        } else {
            // Reading locationPermissionGranted.value here recomposes the map with the my-location
            // layer enabled once permission turns true.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                properties = MapProperties(
                    isMyLocationEnabled = locationPermissionGranted.value
                ),
                uiSettings = MapUiSettings(zoomControlsEnabled = true)
            ) {
                rvtList.value.forEach { rvt ->
                    val lat = rvt.lat.toDoubleOrNull()
                    val lng = rvt.lon.toDoubleOrNull()

                    // A record whose lat or lon does not parse as a Double, such as "" or "27,7",
                    // gets no marker.
                    if (lat != null && lng != null) {
                        // The structure drawable is decoded and scaled to 64 by 64 pixels without
                        // filtering for each record, giving every marker the same icon.
                        val icon = BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.structure
                        ).let { bmp ->
                            BitmapDescriptorFactory.fromBitmap(
                                Bitmap.createScaledBitmap(bmp, 64, 64, false)
                            )
                        }

                        // A null or blank subtype, or "N/A" in any casing, adds nothing; otherwise
                        // type "Tank" with subtype "RVT" gives the title "Tank - RVT".
                        val subTypeText = if (!rvt.subType.isNullOrBlank() &&
                            !rvt.subType.equals("N/A", ignoreCase = true)
                        ) " - ${rvt.subType}" else ""
                        // The RVT number shows as the snippet under the title in the marker's info
                        // window.
                        Marker(
                            state = MarkerState(position = LatLng(lat, lng)),
                            icon = icon,
                            snippet = rvt.rvtNo,
                            title = rvt.type + subTypeText
                        )
                    }
                }

            }
        }
        /* ---------------- CLOSE (BACK) BUTTON ---------------- */

        IconButton(
            onClick = { showMap.value = false },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(12.dp)
                .background(
                    Color.Black.copy(alpha = 0.6f),
                    shape = CircleShape
                )
        ) {
            // Being declared after the map inside the Box, the button draws above it; a click only
            // sets showMap to false, leaving the hiding to whatever reads that state.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Close Map",
                tint = Color.White
            )
        }
    }
}
