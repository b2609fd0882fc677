/*
 * Shows a tab's text property as that tab's label, unstyled.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun TabLabel(tab: Tab) {
    Text(tab.text)
}
