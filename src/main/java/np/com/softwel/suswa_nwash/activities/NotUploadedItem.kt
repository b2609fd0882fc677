/*
 * Renders one pending database file as a card row and reports every action upward instead of
 * acting on the file itself. The checkbox writes into a map shared by all rows, and Sync and
 * Delete pass the file to the caller. Edit imports the file through one of two callbacks, chosen
 * by selectedFolder, then reads the first saved row back and starts the matching form. A row's
 * menu is open only while both the shared menuExpanded flag and the row's own flag are true.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.io.File
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper

/**
 * A row of the Not Uploaded tab: checkbox, name and a menu with Sync, Edit and Delete. Delete only
 * asks NotUploadedTab's dialog; Edit imports the file and opens its form in edit mode.
 */
@Composable
fun NotUploadedItem(
    files: List<File>,
    index: Int,
    checkedFiles: MutableState<Map<File, Boolean>>,
    selectedFolder: String?,
    onImportDb: (String) -> Boolean,
    onImportDbTech: (String) -> Boolean,
    onSyncRequest: (File) -> Unit,
    context: Context,
    fileToDelete: MutableState<File?>,
    showDeleteDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    // An index outside files throws here, before anything is drawn.
    val file = files[index]
    // The shared flag opens a menu only on the row whose button was tapped.
    var isThisMenu by remember(file) { mutableStateOf(false) }
    // Both flags are cleared together, because a row flag left true would reopen this menu the
    // next time any row sets the shared flag.
    val closeMenu = { isThisMenu = false; menuExpanded.value = false }
    // Builds the edit Intent with edit = 1, the saved row's dbName and its id as selectedId; the
    // callers pass MonthlyReport or FieldSurvey as the activity.
    val openForEdit = { activity: Class<*>, dbName: String, id: Int ->
        context.startActivity(
            Intent(context, activity).putExtra("edit", 1).putExtra("dbName", dbName).putExtra("selectedId", id)
        )
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A file missing from the map counts as unchecked. Each change builds a new map with
            // only this file's entry replaced, so the shared state sees a new value and the other
            // rows keep their marks.
            Checkbox(
                checked = checkedFiles.value[file] ?: false,
                onCheckedChange = { checkedFiles.value = checkedFiles.value + (file to it) }
            )
            // extractDbFileName gives the shown name; weight(1f) lets it take the width that the
            // checkbox and menu button leave.
            Text(extractDbFileName(file), modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = { isThisMenu = true; menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Options")
                }
                DropdownMenu(
                    expanded = isThisMenu && menuExpanded.value,
                    onDismissRequest = closeMenu
                ) {
                    DropdownMenuItem(text = { Text("Sync") }, onClick = {
                        closeMenu()
                        onSyncRequest(file)
                    })
                    // The imported database holds the saved report, whose id and dbName the form
                    // loads in edit mode.
                    DropdownMenuItem(text = { Text("Edit") }, onClick = {
                        closeMenu()
                        when (selectedFolder) {
                            "Monthly_Report" -> if (onImportDb(file.absolutePath)) {
                                // The import callback must report success first. Then only the
                                // first scheme row returned is opened, and an empty table opens
                                // nothing.
                                MonthlyReportDbHelper(context).getAllMonthlySchemes().firstOrNull()
                                    ?.let { openForEdit(MonthlyReport::class.java, it.dbName, it.id) }
                            }
                            "Field_Report" -> if (onImportDbTech(file.absolutePath)) {
                                // Same sequence for field reports, using the first General Info
                                // row. Any other selectedFolder, including null, makes Edit only
                                // close the menu.
                                FieldSurveyDbHelper(context).getAllGeneralInfo().firstOrNull()
                                    ?.let { openForEdit(FieldSurvey::class.java, it.dbName, it.id) }
                            }
                        }
                    })
                    DropdownMenuItem(text = { Text("Delete") }, onClick = {
                        closeMenu()
                        fileToDelete.value = file
                        showDeleteDialog.value = true
                    })
                }
            }
        }
    }
}
