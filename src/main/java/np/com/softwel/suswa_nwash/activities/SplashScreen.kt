/*
 * Launcher screen that lets the user into MainActivity only once camera, fine location and storage
 * access are granted. onCreate hosts SplashScreenContent, which keeps two state flags. An effect
 * keyed on a settings-return counter checks permissions and starts a chain of launchers: the
 * runtime permission request, then, on Android R and up, the all-files-access settings screen.
 * When permissionsGranted turns true, a second effect waits two seconds and calls onTimeout. A
 * refusal raises a dialog that can open the app's settings page, and coming back from there reruns
 * the check.
 */
package np.com.softwel.suswa_nwash.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay
import np.com.softwel.suswa_nwash.R
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme

/**
 * Launcher activity: shows the splash until the permissions are granted, then opens MainActivity.
 */
class SplashScreen : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SUSWA_NWASHTheme {
                // finish() after startActivity takes the splash off the back stack, so Back from
                // MainActivity does not return here.
                SplashScreenContent(onTimeout = {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                })
            }
        }
    }
}

@Composable
fun SplashScreenContent(
    onTimeout: () -> Unit
) {
    val context = LocalContext.current
    // Only ever set to true in this composable; the delayed navigation effect is keyed on it.
    var permissionsGranted by remember { mutableStateOf(false) }
    var showPermissionDeniedDialog by remember { mutableStateOf(false) }

    // Launcher for Android 11 MANAGE_EXTERNAL_STORAGE settings
    val manageStorageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Below R this callback does nothing, but it is only launched from the R-and-up branch of
        // the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionsGranted = true
            } else {
                showPermissionDeniedDialog = true
            }
        }
    }

    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.any { !it.value }) {
            // Any refused entry in the result map raises the denial dialog instead of moving on.
            showPermissionDeniedDialog = true
        } else {
            // All runtime permissions are granted here, but on R and up all-files access is a
            // separate grant that the request cannot cover.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    permissionsGranted = true
                } else {
                    // Trigger the settings screen for "All files access"
                    manageStorageLauncher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                }
            } else {
                permissionsGranted = true
            }
        }
    }

    // Counts the returns from the app's settings page that the denial dialog opens.
    var settingsReturns by remember { mutableStateOf(0) }
    // The callback only bumps the counter; this changes the key of the check effect below, so it
    // cancels and runs again.
    val settingsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { settingsReturns++ }

    // The permission check runs each time this composable enters the composition, and again
    // whenever the user comes back from the settings page.
    LaunchedEffect(settingsReturns) {
        // Mutable because the pre-R branch appends READ_EXTERNAL_STORAGE.
        val permissions = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // On R and up, storage is not in the runtime list, so the runtime check covers only camera
        // and location.
        val hasStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11+, we primarily care about "All files access"
            Environment.isExternalStorageManager()
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        val hasAllRuntimePermissions = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        // Example: on R and up with camera and location granted but no all-files access, the last
        // branch requests them again; the callback sees both granted and opens the all-files
        // settings screen. Before R, storage is in the list, so whenever all runtime permissions
        // are granted the middle branch is taken.
        if (!hasAllRuntimePermissions) {
            requestPermissionLauncher.launch(permissions.toTypedArray())
        } else if (hasStoragePermission) {
            permissionsGranted = true
        } else {
            // If runtime permissions are granted but Manage Storage (R+) is not, ask for it
            requestPermissionLauncher.launch(permissions.toTypedArray())
        }
    }

    // Restarts when the flag flips. If the composable leaves the composition during the 2000 ms
    // delay, the effect is cancelled and onTimeout is not called.
    LaunchedEffect(permissionsGranted) {
        if (permissionsGranted) {
            delay(2000)
            onTimeout()
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Background Image Logo
            Image(
                painter = painterResource(id = R.drawable.logossc),
                contentDescription = "Background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Fit
            )

            if (showPermissionDeniedDialog) {
                // Both buttons and an outside tap clear the flag; only the confirm button starts a
                // launcher, which leads back into the check effect.
                AlertDialog(
                    onDismissRequest = { showPermissionDeniedDialog = false },
                    confirmButton = {
                        TextButton(onClick = {
                            showPermissionDeniedDialog = false
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // The package URI points the details screen at this app's own
                                // entry.
                                data = Uri.fromParts("package", context.packageName, null)
                            }
                            settingsLauncher.launch(intent)
                        }) {
                            Text("Go to Settings")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { showPermissionDeniedDialog = false }) {
                            // This button only hides the dialog; nothing else runs, and the splash
                            // stays on screen.
                            Text("Exit")
                        }
                    },
                    title = { Text(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "Storage Access Required" else "Permissions Required") },
                    text = { 
                        Text(
                            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
                                "This app needs 'All files access' permission to store and retrieve voucher data. Please grant this permission in settings." 
                            else 
                                "This app needs Camera, Location, and Storage permissions to function properly. Please grant these permissions from the settings."
                        ) 
                    }
                )
            }
        }
    }
}
