/*
 * Declares a ViewModelProvider.Factory type that keeps the Context it is constructed with.
 */
package np.com.softwel.suswa_nwash.factory

import android.content.Context
import androidx.lifecycle.ViewModelProvider

class LocalBodyViewModelFactory (private val context: Context): ViewModelProvider.Factory {
}
