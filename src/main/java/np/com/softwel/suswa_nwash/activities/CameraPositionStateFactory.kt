/*
 * Builds a fresh CameraPositionState on each call and runs the given initializer on it before
 * returning it.
 */
package np.com.softwel.suswa_nwash.activities

import com.google.maps.android.compose.CameraPositionState

class CameraPositionStateFactory(
    private val init: (CameraPositionState) -> Unit
) : () -> CameraPositionState {

    override fun invoke(): CameraPositionState {
        val state = CameraPositionState()
        init(state)
        return state
    }
}
