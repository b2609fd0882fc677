/*
 * Lists the .db files found under the Monthly_Report or Field_Report folder of an export directory
 * and lets the user sync, import or delete them. The screen composable owns the folder list, the
 * chosen folder and the scanned files, and splits those files into two tabs by whether the name
 * starts with "U_". Choosing a folder rescans it. A sync hands the file to the upload routine for
 * that folder and rescans when the upload calls back. A delete removes the file and rescans. The
 * two import callbacks are passed unchanged to the rows of the not-uploaded tab.
 */
package np.com.softwel.suswa_nwash.activities

import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File
import np.com.softwel.suswa_nwash.api.ApiService
import np.com.softwel.suswa_nwash.uploadFile.uploadDbFileFieldSurvey
import np.com.softwel.suswa_nwash.uploadFile.uploadDbFileMonthly

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadFileTabScreen(service: ApiService,onImportDb: (String) -> Boolean,onImportDbTech:(String) -> Boolean) {
    // The tab index of the TabRow and the list shown below the folder picker both follow this
    // value.
    var selectedTab by remember { mutableStateOf(Tab.NotUploaded) }
    val context = LocalContext.current
    // Worked out once per composition. On Android Q and later it is the app's own external files
    // directory, and on older versions it is the shared external storage root.
    val exportRoot = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(context.getExternalFilesDir(null), "")
        } else {
            File(Environment.getExternalStorageDirectory(), "")
        }
    }

    // Filled only by the LaunchedEffect below.
    val folderList = remember { mutableStateListOf<String>() }
    var selectedFolder by remember { mutableStateOf<String?>(null) }
    val dbFiles = remember { mutableStateListOf<File>() }
    // Files prefixed with "U_" have already been uploaded
    val notUploaded by remember { derivedStateOf { dbFiles.filter { !it.name.startsWith("U_") } } }
    // Both lists are recomputed whenever dbFiles changes. For example, "U_ward3.db" goes to
    // uploaded and "ward3.db" goes to notUploaded. The prefix test is case-sensitive.
    val uploaded by remember { derivedStateOf { dbFiles.filter { it.name.startsWith("U_") } } }

    // The list is cleared first, so a null folder or a missing folder leaves it empty. The walk is
    // recursive, so .db files in nested subfolders are listed too, newest first. The extension
    // must equal "db" exactly, so "x.DB" is skipped.
    val loadDbFiles: (String?) -> Unit = remember(exportRoot) {
        { folderName ->
            dbFiles.clear()
            folderName?.let {
                val folderTo = File(exportRoot, it)
                if (folderTo.exists()) {
                    dbFiles.addAll(
                        folderTo.walkTopDown()
                            .filter { it.isFile && it.extension == "db" }
                            .sortedByDescending { it.lastModified() }
                            .toList()
                    )
                }
            }
        }
    }

    // selectedFolder is read when the lambda runs, not when it is remembered, so the folder chosen
    // at that moment decides which upload routine runs. The completion callback rescans the folder
    // chosen when it fires.
    val onSyncRequest: (File) -> Unit = remember(context, service, loadDbFiles) {
        { file ->
            when (selectedFolder) {
                "Monthly_Report" -> {
                    uploadDbFileMonthly(context, service, file) { loadDbFiles(selectedFolder) }

                }
                "Field_Report" -> {
                    uploadDbFileFieldSurvey(context, service, file) { loadDbFiles(selectedFolder) }
                }
                else -> {
                    // Only the two known folder names have an upload routine. Any other value,
                    // including null, only shows this toast.
                    Toast.makeText(context, "Sync not available for this folder.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Does nothing when the file is already gone: no toast and no reload. The toast tells
    // whether delete() removed the file.
    val onDeleteRequest: (File) -> Unit = remember(context, loadDbFiles) {
        { file ->
            if (file.exists()) {
                val deleted = file.delete()
                Toast.makeText(context, if (deleted) "${file.name} deleted." else "Could not delete ${file.name}.", Toast.LENGTH_SHORT).show()
                loadDbFiles(selectedFolder)
            }
        }
    }

    // Runs once when the screen enters composition. Only directories named exactly Monthly_Report
    // or Field_Report are kept. A null result from listFiles gives an empty list, and an empty
    // list leads to "No folders found".
    LaunchedEffect(Unit) {
        if (exportRoot.exists()) {
            folderList.clear()
            folderList.addAll(
                exportRoot.listFiles()?.filter { it.isDirectory }?.map { it.name }
                    ?.filter { it in listOf("Monthly_Report", "Field_Report") } ?: emptyList()
            )
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            title = { Text("Upload Files") },
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
        )
        // The index comes from the declaration order of Tab.entries, which is also the order in
        // which the tabs are drawn.
        TabRow(selectedTabIndex = Tab.entries.indexOf(selectedTab)) {
            Tab.entries.forEach { tab ->
                androidx.compose.material3.Tab(
                    selected = selectedTab == tab,
                    onClick = { selectedTab = tab },
                    text = { TabLabel(tab) }
                )
            }
        }

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)) {
            when {
                // The picker and the lists appear only when the root exists and at least one known
                // folder is present.
                exportRoot.exists() && folderList.isNotEmpty() -> {
                    var expanded by remember { mutableStateOf(false) }
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Button(onClick = { expanded = true }) {
                            FolderButtonLabel(selectedFolder)
                        }

                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false }
                        ) {
                            for (folderName in folderList) {
                                // Picking a folder sets the state, closes the menu and rescans at
                                // once. Switching tabs never rescans, because both tabs read the
                                // same dbFiles.
                                DropdownMenuItem(
                                    text = { FolderItemText(folderName) },
                                    onClick = {
                                        selectedFolder = folderName
                                        expanded = false
                                        loadDbFiles(folderName)
                                    }
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))
                    when (selectedTab) {
                        Tab.NotUploaded -> NotUploadedTab(
                            files = notUploaded,
                            selectedFolder = selectedFolder,
                            onImportDb = onImportDb,
                            onImportDbTech = onImportDbTech,
                            onSyncRequest = onSyncRequest,
                            onDeleteRequest = onDeleteRequest
                        )
                        Tab.Uploaded -> UploadedTab(
                            files = uploaded,
                            selectedFolder = selectedFolder
                        )
                    }
                }
                else -> Text("No folders found", color = Color.Gray)
            }

        }

    }

}
/**
 * Shows the files that are not yet uploaded and owns the delete confirmation dialog. All rows
 * share one set of dialog, menu and checkbox state.
 */
@Composable
fun NotUploadedTab(
    files: List<File>,
    selectedFolder: String?,
    onImportDb: (String) -> Boolean,
    onImportDbTech:(String) -> Boolean,
    onSyncRequest: (File) -> Unit,
    onDeleteRequest: (File) -> Unit
){
    val context = LocalContext.current
    val showDeleteDialog  = remember { mutableStateOf(false) }
    val fileToDelete = remember { mutableStateOf<File?>(null) }
    // This is a local copy keyed on files. Any new list from the parent, such as the one produced
    // by the rescan after a delete, replaces it.
    val filesState = remember(files) { mutableStateOf(files) }
    // Not keyed on files, so the checked marks stay when the list is replaced.
    val checkedFiles = remember { mutableStateOf<Map<File, Boolean>>(emptyMap()) }
    val menuExpanded = remember { mutableStateOf(false) }
    when {
        // A missing folder selection is checked before an empty list, so its message wins.
        selectedFolder == null -> Text("Select a folder to see .db files", color = Color.Black, fontWeight = FontWeight.Bold,)
        filesState.value.isEmpty() -> Text("No new .db files found in $selectedFolder", color = Color.Black, fontWeight = FontWeight.Bold,)
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Every row gets the same fileToDelete, showDeleteDialog and menuExpanded objects.
                // That means one pending file and one menu flag are shared by the whole list.
                items(filesState.value.size) { index ->
                    NotUploadedItem(filesState.value, index,checkedFiles,selectedFolder,
                        onImportDb,
                        onImportDbTech,
                        onSyncRequest, context, fileToDelete, showDeleteDialog, menuExpanded)
                }
            }
        }
    }
    // Needs both the flag and a chosen file. If the flag is set with no file, nothing is shown.
    if (showDeleteDialog.value && fileToDelete.value != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        fileToDelete.value?.let {
                            // The file is first deleted and rescanned through the parent. It is
                            // then also removed from the local copy, matched by File equality, so
                            // its row disappears at once.
                            onDeleteRequest(it)
                            filesState.value = filesState.value.toMutableList().apply { remove(it) }
                        }
                        showDeleteDialog.value = false
                    }
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) {
                    Text("Cancel")
                }
            },
            title = { Text("Confirm Deletion") },
            text = { Text("Are you sure you want to delete ${fileToDelete.value?.name}?") }
        )
    }
}

/**
 * A read-only list of the files whose names start with "U_". No actions are offered.
 */
@Composable
fun UploadedTab(
    files: List<File>,
    selectedFolder: String?,
){
    when {
        selectedFolder == null -> Text("Select a folder to see uploaded files", color = Color.Black, fontWeight = FontWeight.Bold,)
        // Unlike the not-uploaded tab, this empty message is centred in the remaining space.
        files.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No uploaded files found in $selectedFolder")
        }
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(files.size) { index -> UploadedItem(files, index) }
            }
        }
    }
}

/**
 * Drops only the text after the last dot. For example, "U_ward3.db" gives "U_ward3" and "a.b.db"
 * gives "a.b". The "U_" prefix is kept.
 */
fun extractDbFileName(file: File): String {
    return file.nameWithoutExtension
}
