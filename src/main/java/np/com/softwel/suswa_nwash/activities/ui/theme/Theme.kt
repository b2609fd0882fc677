/*
 * Builds dark and light Material 3 color schemes from the palette constants and wraps composable
 * content in a MaterialTheme with the shared Typography.
 */
package np.com.softwel.suswa_nwash.activities.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

/**
 * Only primary, secondary and tertiary are set; other color roles keep lightColorScheme defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

// The light scheme is always applied; darkTheme and dynamicColor are not used.
@Composable
fun SUSWA_NWASHTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Nested composables read these colors and text styles through MaterialTheme.
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography,
        content = content
    )
}
