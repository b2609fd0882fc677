/*
 * Sets up the app's home screen and shows it. The activity puts any saved login into the login
 * view model, opens three local databases so they exist, and passes them with the shared
 * preferences to a Compose screen. That screen watches login state and toast messages, and its
 * four action buttons only become enabled after a successful login. Three of the buttons also
 * depend on an "is_data_downloaded" flag that is read from the preferences once and can later be
 * changed by the download routine. A flag set from the top bar starts a version check in the
 * background, and the update dialog appears only when the server's answer is non-null and differs
 * from the installed version name.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.com.softwel.suswa_nwash.activities.ui.theme.SUSWA_NWASHTheme
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper
import np.com.softwel.suswa_nwash.factory.LoginViewModelFactory
import np.com.softwel.suswa_nwash.viewModel.LoginState
import np.com.softwel.suswa_nwash.viewModel.LoginViewModel
import np.com.softwel.suswa_nwash.viewModel.RvtViewModel

class MainActivity : ComponentActivity() {
    private val rvtViewModel : RvtViewModel by viewModels()
    /**
     * Uses a factory so the view model gets a LoginManager built on this activity; the view model
     * is created lazily, the first time it is used in onCreate.
     */
    private val loginViewModel : LoginViewModel by viewModels {
        LoginViewModelFactory(LoginManager(this))
    }
    /**
     * Assigned in onCreate before setContent, and every use of it comes after that assignment.
     */
    private lateinit var sharedPref : SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This LoginManager is a separate instance from the one inside the view model factory;
        // both are built on this activity.
        val loginManager = LoginManager(this)
        if (loginManager.isLoggedIn()){ //if already logged in
            // A null saved email or password becomes an empty string. This runs before setContent,
            // so the state is pushed before the screen begins observing it.
            loginViewModel.setLoggedIn(loginManager.getEmail() ?: "", loginManager.getPassword() ?: "")
        }
        // The same private preferences file holds "is_data_downloaded", which DisplayScreen reads
        // when it is first composed.
        sharedPref = this.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        // Open each database once so it is created before the UI uses it
        val localInternalBody = InternalLocalBody(context = this)
        localInternalBody.writableDatabase
        val monthlyReportDbHelper = MonthlyReportDbHelper(context = this)
        monthlyReportDbHelper.writableDatabase
        val fieldSurveyDbHelper = FieldSurveyDbHelper(context = this)
        fieldSurveyDbHelper.writableDatabase
        // Sets the app-wide AppCompat default to light mode, whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        enableEdgeToEdge()
        setContent {
            SUSWA_NWASHTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Passes the same helper instances that were opened above, so every screen
                    // action works on databases that already exist.
                    DisplayScreen(loginViewModel, rvtViewModel, sharedPref, dbHelper = localInternalBody, monthlyReportDbHelper = monthlyReportDbHelper, fieldSurveyDbHelper)
                }
            }
        }
    }
}

/**
 * Most state here is held with remember, so it resets when the activity is recreated. Only
 * loggedInInfo uses rememberSaveable and survives recreation.
 */
@Composable
fun DisplayScreen(
    loginViewModel: LoginViewModel,
    rvtViewModel: RvtViewModel,
    sharedPref: SharedPreferences,
    dbHelper: InternalLocalBody,
    monthlyReportDbHelper: MonthlyReportDbHelper,
    fieldSurveyDbHelper: FieldSurveyDbHelper,
) {
    val context = LocalContext.current
    // The value is null until the LiveData emits, so isLoggedIn stays false and the buttons stay
    // disabled until then.
    val loginState = loginViewModel.loginState.observeAsState()
    val isLoading = remember { mutableStateOf(false) } // State to track loading
    val scope = rememberCoroutineScope()// Declare scope here
    // The preference is read only on first composition. After that, the only way it changes is
    // through downloadData, which receives this state.
    val isDataDownloaded = remember { mutableStateOf(sharedPref.getBoolean("is_data_downloaded", false)) }
    val showLoginDialog = remember { mutableStateOf(false) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
//    ========login things start=======================================
    // Declare the loggedInInfo variable to store email and password
    val loggedInInfo = rememberSaveable { mutableStateOf<Pair<String, String>?>(null) }
    // Only Success counts as logged in. Loading, Error and null all keep the four buttons
    // disabled.
    val isLoggedIn = loginState.value is LoginState.Success

    val toastMessage = loginViewModel.toastMessage.observeAsState()

//    Observe the toast message
    LaunchedEffect(toastMessage.value) {
        toastMessage.value?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            // Resetting the message lets an identical message show again later. LaunchedEffect
            // restarts only when its key changes, so without the reset a second "X" after "X"
            // would not restart the effect.
            loginViewModel.clearToast()
        }
    }
//==============Login Things end=====================================

    LaunchedEffect(loginState.value) {
        // On Success the credentials are copied into the form fields and the login dialog closes.
        // On Error, isLoading (set by the download button) is cleared and the message is shown.
        when (val state = loginState.value) {
            is LoginState.Success -> {
                email.value = state.email
                password.value = state.password
                showLoginDialog.value = false
            }
            is LoginState.Loading -> {
            }
            is LoginState.Error -> {
                isLoading.value = false // Stop loading if there is an error
                Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
            }
            else -> {}
        }
    }

    // The refresh icon only sets showUpdateDialog: the check runs here, off the main thread, and
    // the dialog shows only when the server's version differs from the installed one.
    val isUpdateAvailable = remember { mutableStateOf(false) }
    LaunchedEffect(showUpdateDialog.value) {
        if (showUpdateDialog.value) {
            // This runs on the IO dispatcher because getAppVersionFromServer blocks on the
            // network.
            val serverVersion = withContext(Dispatchers.IO) { getAppVersionFromServer() }
            // Example: installed "1.2" and server "1.3" gives true, so the dialog stays open.
            // Server "1.2", or null after a network failure, gives false. The whole response body
            // is compared as one string.
            isUpdateAvailable.value = serverVersion != null && serverVersion != getAppVersionName(context)
            // Writing false here changes the key, so the effect restarts and takes the else
            // branch.
            showUpdateDialog.value = isUpdateAvailable.value
        } else {
            isUpdateAvailable.value = false
        }
    }

    // Create a CoroutineScope for the top bar
    val topBarScope = rememberCoroutineScope()

    Scaffold(
        topBar = { DisplayScreenTopAppBar(isLoggedIn,topBarScope,context,showLoginDialog,showUpdateDialog)() },

    )
    { innerPadding ->

        // Show login dialog
        if (showLoginDialog.value) {
            // Dismissing the dialog or pressing Cancel only hides it; the typed email and password
            // are kept.
            AlertDialog(
                onDismissRequest = { showLoginDialog.value = false },
                confirmButton = { DisplayScreenLoginButton(loggedInInfo,loginViewModel,email,password,showLoginDialog)() },
                dismissButton = { DisplayScreenCancelButton(showLoginDialog)() },
                title = { Text("Login") },
                text = { EmailPasswordFields(email,password,passwordVisible) }

            )
        }
        // Show update dialog
        if (showUpdateDialog.value && isUpdateAvailable.value) {
            // This needs both flags. While the check is still running, showUpdateDialog is true
            // but isUpdateAvailable is still false, so nothing is shown until a newer version is
            // confirmed.
            AlertDialog(
                onDismissRequest = { showUpdateDialog.value = false },
                confirmButton = { UpdateNowButton(context,showUpdateDialog) },
                dismissButton = { DismissButton(showUpdateDialog) },
                title = { Text("New Version Available") },
                text = { Text("A new version of the app is available. It is recommended to update to the latest version.") },
            )
        }


        // Main content of DisplayScreen in a Column
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize() // Make the column fill the whole screen
                .background(Color.White) // Set the background to pure white
                .padding(horizontal = 16.dp), // Add horizontal padding for spacing
            verticalArrangement = Arrangement.Center, // Center items vertically
            horizontalAlignment = Alignment.CenterHorizontally // Center items horizontally
        ) {
            // The monthlyScheme table is cleared before the download check, so it is emptied even
            // when the data is missing and no screen opens.
            Button(
                onClick = {
                    monthlyReportDbHelper.emptyTable("monthlyScheme")  // Clear monthlyScheme table
                    if (isDataDownloaded.value) {
                        context.startActivity(Intent(context, MonthlyReport::class.java))
                    } else {
                        Toast.makeText(context, "Please download data", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .height(56.dp),
                shape = RoundedCornerShape(50),
                contentPadding = PaddingValues(12.dp),
                enabled = isLoggedIn, // Disable button if not logged in
            ) {
                Text("MONTHLY REPORT")
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The three survey tables are cleared on every tap before the download check, in the
            // same way as the monthly report button.
            Button(
                onClick = {
                    fieldSurveyDbHelper.emptyTable("generalInfo")  // Clear generalInfo table

                    fieldSurveyDbHelper.emptyTable("technicalInfo")  // Clear technicalInfo table

                    fieldSurveyDbHelper.emptyTable("socialInfo")  // Clear socialInfo table
                    if (isDataDownloaded.value) {
                        context.startActivity(Intent(context, FieldSurvey::class.java))
                    } else {
                        Toast.makeText(context, "Please download data", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .height(56.dp),
                shape = RoundedCornerShape(50),
                contentPadding = PaddingValues(12.dp),
                enabled = isLoggedIn, // Disable button if not logged in
            ) {
                Text("FIELD SURVEY")
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Unlike the other two navigation buttons, this one clears no table before opening the
            // upload screen.
            Button(
                onClick = {
                    if (isDataDownloaded.value){
                        context.startActivity(Intent(context, UploadFileTab::class.java))
                    }else{
                        Toast.makeText(context,"Please download data", Toast.LENGTH_SHORT).show()
                    }

                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .height(56.dp),
                shape = RoundedCornerShape(50),
                contentPadding = PaddingValues(12.dp),
                enabled = isLoggedIn, // Disable button if not logged in
            ) {
                Text("UPLOAD DATA")
            }


            Spacer(modifier = Modifier.height(16.dp))
            // isLoading is set before the coroutine starts, so the button shows its loading
            // content at once. The scope belongs to this composition, so leaving the screen
            // cancels a download that is still running.
            Button(
                onClick = {
                    isLoading.value = true
                    scope.launch {
                        // Download and store the local body data
                        downloadData(context,sharedPref,dbHelper,rvtViewModel,isLoading,isDataDownloaded)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .height(56.dp),
                shape = RoundedCornerShape(50),
                contentPadding = PaddingValues(12.dp),
                enabled = isLoggedIn, // Disable button if not logged in
            ) {
                // The returned lambda reads isLoading, so the button's content follows the
                // download progress.
                DisplayScreenDownloadButtonContent(isLoading)()
            }
        }
    }
}

//Get app version name
@Throws(PackageManager.NameNotFoundException::class)
fun getAppVersionName(context: Context): String {
    val packageManager = context.packageManager
    // Flags of 0 ask for the basic package info. Looking up this app's own package name is what
    // can throw the declared exception.
    val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
    // If versionName is null, "Unknown" is returned. That string never equals a non-null server
    // version unless the server sends "Unknown", so the update check then depends only on the
    // server reply.
    return packageInfo.versionName ?: "Unknown"
}
// Function to get the app version from the server
fun getAppVersionFromServer(): String? {
    // This stays null if any step throws, and the caller treats null as "no update".
    var version: String? = null
    try {
        // A "suswa.version.url" system property overrides the default address when it is set.
        val url = URL(System.getProperty("suswa.version.url", "https://apps.vendor.example/version/get_version/SuswaSSCNwash.apk"))
        val urlConnection = url.openConnection() as HttpURLConnection
        urlConnection.requestMethod = "GET"
        // Each limit is 5000 ms, so a stalled connect or read fails within about five seconds and
        // ends up in the catch below.
        urlConnection.connectTimeout = 5000
        urlConnection.readTimeout = 5000

        val stringBuilder = StringBuilder()
        // The use block closes the reader. Lines are joined with no separator, so a body of "1.3"
        // followed by a newline becomes "1.3".
        BufferedReader(InputStreamReader(urlConnection.inputStream)).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
        }
        version = stringBuilder.toString()

    } catch (e: Exception) {
        // The error is only printed, and the function falls through to return null.
        e.printStackTrace()
    }

    return version
}
