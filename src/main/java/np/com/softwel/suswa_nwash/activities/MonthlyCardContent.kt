/*
 * Builds the monthly report form for one scheme as a Compose screen and saves each entry as a row
 * in the monthlyScheme table. The caller owns every MutableState passed in, and the nested
 * MonthlyReportCardContent receives the same objects, so values typed there are the values
 * validateAndSave reads, saves and clears. Save first validates, then turns the fields into a
 * MonthlyData and ContentValues. When editedId is above zero it updates that row, exports the
 * database and opens UploadFileTab. Otherwise it inserts a new row, clears the per-record fields
 * and locks the scheme. Close is enabled only while buttonClicked is true; it asks for
 * confirmation, then exports and leaves.
 */
package np.com.softwel.suswa_nwash.activities

import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.dataModel.MonthlyData
import np.com.softwel.suswa_nwash.database.InternalLocalBody
import np.com.softwel.suswa_nwash.database.MonthlyReportDbHelper

/**
 * Renders the monthly report form. Every MutableState is owned by the caller and shared with
 * MonthlyReportCardContent. This class reads those values and writes back into them, so edits made
 * here are visible to the caller and survive recomposition.
 */
class MonthlyCardContent(
    private val innerPadding: PaddingValues,
    private val datePickerDialog: DatePickerDialog,
    private val schemeOption: List<String>,
    private val reportMonth: MutableState<String>,
    private val lgName: MutableState<String>,
    private val isMonthlySaved: MutableState<Boolean>,
    private val editedId: MutableState<Int?>,
    private val selectedScheme: MutableState<String>,
    private val internalLocalBody: InternalLocalBody,
    private val context: Context,
    private val functionalOption: List<String>,
    private val focusRequesterNext: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedRvt: MutableState<String>,
    private val rvtOption: MutableState<List<String>>,
    private val showErrors: MutableState<Boolean>,
    private val distanceText: MutableState<String>,
    private val proUuid: MutableState<String>,
    private val rvtLocationName: MutableState<String>,
    private val selectedFunctional: MutableState<String>,
    private val contactedTo: MutableState<String>,
    private val contactNumber: MutableState<String>,
    private val isEdit: Boolean,
    private val monthUuid: String,
     private val dbNameNew: String,
     private val munCode: Ref.ObjectRef<String>,
     private val monthlyReportDbHelper: MonthlyReportDbHelper,
     private val onExportDb: (String) -> Boolean,
    private val editedUuid: MutableState<String>,
    private val fetchedDbName: MutableState<String>,
    private val dateOnly: MutableState<String>,
    private val isSaved: MutableState<Boolean>,
    private val buttonClicked: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>
) {
    // Because this is an operator invoke, an instance is called like a function, as
    // content(scope), the same way MonthlyReportCardContent is called below.
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // Padding is applied after verticalScroll, so innerPadding and the 16.dp margin scroll
        // with the content. rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The whole row is the tap target, not just the icon. This row only shows the caller's
            // dialog; any change to reportMonth has to come from the listener the caller attached
            // to that dialog.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { datePickerDialog.show() }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold)) {
                            // Reading reportMonth.value here subscribes this text to the state, so
                            // a date set through the picker redraws it.
                            append(reportMonth.value)
                        }

                    }
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The icon only marks the row as a date control. Its contentDescription is what
                // accessibility services announce.
                Icon(
                    imageVector = Icons.Default.DateRange,
                    contentDescription = "Pick date",
                    tint = Color.Gray
                )

            }

            Spacer(modifier = Modifier.height(8.dp))
            // Label pattern used for required fields: bold black name, a space, then a red
            // asterisk.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            color = Color.Black
                        )
                    ) {
                        append("LG Name")
                    }
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            color = Color.Red
                        )
                    ) {
                        append("*")
                    }
                }
            )
            Spacer(modifier = Modifier.height(5.dp))
            // LG name is display-only and styled to look like a field. It is filled by the caller,
            // and validate rejects the form while it is blank.
            Text(
                text = lgName.value,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Once saved or when editing, the scheme is shown read-only
             if(isMonthlySaved.value || (editedId.value != null && editedId.value!! > 0)) {
                // This branch is chosen when a record was already inserted in this session, or
                // when editedId is above zero. For example, editedId 0 or null with isMonthlySaved
                // false shows the dropdown instead.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                color = Color.Black
                            )
                        ) {
                            append("Selected Scheme")
                        }
                        append(" ")
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                color = Color.Red
                            )
                        ) {
                            append("*")
                        }
                    }
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Shown as plain text, so the scheme can't be changed here once a record exists.
                Text(
                    text = selectedScheme.value,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            } else {
                 Text(
                     text = buildAnnotatedString {
                         withStyle(
                             style = SpanStyle(
                                 fontWeight = FontWeight.Bold,
                                 color = Color.Black
                             )
                         ) {
                             append("Scheme Name")
                         }
                         append(" ")
                         withStyle(
                             style = SpanStyle(
                                 fontWeight = FontWeight.Bold,
                                 color = Color.Red
                             )
                         ) {
                             append("*")
                         }
                     }
                 )

                // The callback writes the picked option straight into the shared selectedScheme
                // state, which validate checks and the save copies into schemeName.
                CustomDropdown(
                    "Select Scheme",
                    schemeOption,
                    selectedScheme.value,
                    true,
                    "Required",
                    false
                ) { selectedScheme.value = it }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The card groups the per-record fields, which are rendered by the nested class.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(3.dp),
                shape = RectangleShape,
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
            ) {
                // The same state objects are passed on, not copies of their values, so edits made
                // inside are seen here. The trailing (this) supplies the Card's ColumnScope to its
                // invoke.
                MonthlyReportCardContent(
                    internalLocalBody,
                    context,
                    functionalOption,
                    focusRequesterNext,
                    keyboardController,
                    editedId,
                    selectedRvt,
                    rvtOption,
                    showErrors,
                    distanceText,
                    proUuid,
                    rvtLocationName,
                    selectedFunctional,
                    contactedTo,
                    contactNumber
                )(this)
            }
            Spacer(modifier = Modifier.height(10.dp))
            // fillMaxSize on the Box lets the Center alignment place the button row horizontally
            // in the form.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize()
            ) {
                Row(

                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label uses the same editedId above zero test that validateAndSave uses
                    // to choose update over insert.
                    Button(
                        onClick = { validateAndSave() },
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF3F51B5),
                            contentColor = Color.White
                        )
                    ) {
                        Text(if (editedId.value != null && editedId.value!! > 0) "Update" else "Save")
                    }

                    // Clicking does not export directly; it only raises the confirmation dialog
                    // below. In this class buttonClicked becomes true only after a successful
                    // insert.
                    Button(
                        onClick = { showConfirmDialog.value = true },
                        enabled = buttonClicked.value,
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF0000),
                            contentColor = Color.White
                        )
                    ) {
                        Text("Close")
                    }

                    if (showConfirmDialog.value) {
                        // Dismissing and Cancel both just clear the flag. OK clears it first so
                        // the dialog closes whatever happens, then exports fetchedDbName when
                        // editing (editedId above zero) or dbNameNew otherwise. It opens
                        // UploadFileTab only if onExportDb returns true, else it shows a failure
                        // toast.
                        AlertDialog(
                            onDismissRequest = { showConfirmDialog.value = false },
                            confirmButton = {
                                Button(onClick = {
                                    showConfirmDialog.value = false
                                    val exportName = if (editedId.value != null && editedId.value!! > 0) fetchedDbName.value else dbNameNew
                                    if (onExportDb(exportName)) {
                                        context.startActivity(Intent(context, UploadFileTab::class.java))
                                    } else {
                                        Toast.makeText(context, "Failed to export data", Toast.LENGTH_SHORT).show()
                                    }
                                }) {
                                    Text("OK")
                                }
                            },
                            dismissButton = {
                                Button(onClick = { showConfirmDialog.value = false }) {
                                    Text("Cancel")
                                }
                            },
                            title = { Text("Confirm") },
                            text = { Text("Are you sure you want to close?") }
                        )
                    }
                }

            }
        }
    }

    // All required fields must be non-blank
    private fun validate(): Boolean {
        // Starts from the LG name check; each later blank field forces false. Whitespace counts as
        // blank, so a contactedTo of "  " fails. A blank contact number returns false at once,
        // which gives the same result as setting the flag.
        var isValid = !lgName.value.isBlank()
        if (selectedScheme.value.isBlank()) {
            isValid = false
        }
        if (reportMonth.value.isBlank()) {
            isValid = false
        }
        if (selectedRvt.value.isBlank()) {
            isValid = false
        }
        if (selectedFunctional.value.isBlank()) {
            isValid = false
        }
        if (contactedTo.value.isBlank()) {
            isValid = false
        }
        if (contactNumber.value.isBlank()) {
            return false
        }
        return isValid
    }

    private fun validateAndSave() {
        // Set before validating and never reset here, so after the first attempt the shared flag
        // stays true for every later render.
        showErrors.value = true
        if (validate()) {
            // The id falls back to 0 when editedId is null. The uuid and database name are chosen
            // by isEdit, while the update-or-insert choice below uses editedId. munCode.element is
            // read at save time, so whatever the caller last stored in the holder is saved.
            val data = MonthlyData(
                editedId.value ?: 0,
                if (isEdit) editedUuid.value else monthUuid,
                if (isEdit) fetchedDbName.value else dbNameNew,
                proUuid.value,
                munCode.element,
                selectedScheme.value,
                selectedRvt.value,
                selectedFunctional.value,
                contactedTo.value,
                contactNumber.value,
                dateOnly.value
            )
            // Keys are the monthlyScheme column names. The id is not put in, so it is never
            // written on insert or changed on update; the update finds its row through the id = ?
            // clause instead.
            val values = ContentValues()
            values.put("uuid", data.uuid)
            values.put("dbName", data.dbName)
            values.put("proUuid", data.proUuid)
            values.put("munCode", data.munCode)
            values.put("schemeName", data.schemeName)
            values.put("rvtNo", data.rvtNo)
            values.put("functionalStatus", data.functionalStatus)
            values.put("contactedTo", data.contactedTo)
            values.put("contactNumber", data.contactNumber)
            values.put("infoAddedDate", data.infoAddedDate)

            // Example: editedId 7 updates the row where id = "7". Null or 0 falls through to the
            // insert path.
            if (editedId.value != null && editedId.value!! > 0) {
                // Existing record: update it, then export the database
                isSaved.value = monthlyReportDbHelper.updateDataInTable(
                    values,
                    "monthlyScheme",
                    "id = ?",
                    arrayOf(editedId.value.toString())
                )
                // Export is tried only when the update reported success. Inside this branch the
                // editedId test is always true, so fetchedDbName is the name exported.
                val exported = if (isSaved.value) {
                    val exportName = if (editedId.value != null && editedId.value!! > 0) fetchedDbName.value else dbNameNew
                    onExportDb(exportName)
                } else {
                    false
                }
                // A successful export leaves the form without clearing any field. Either failure,
                // of the update or of the export, reaches the same "Failed to export data" toast.
                if (exported) {
                    context.startActivity(Intent(context, UploadFileTab::class.java))
                    return
                }
                Toast.makeText(context, "Failed to export data", Toast.LENGTH_SHORT).show()
                return
            }

            // Reached when editedId is null or not above zero. The helper's result is kept in the
            // caller's isSaved state.
            isSaved.value = monthlyReportDbHelper.insertDataInTable(values, "monthlyScheme")
            if (isSaved.value) {
                Toast.makeText(context, "Saved successfully!", Toast.LENGTH_SHORT).show()
                // This enables the Close button, so the form can be closed only after at least one
                // record is inserted.
                buttonClicked.value = true
                // Only the per-record fields are cleared. LG name, report month and scheme are
                // kept, so the next record can be entered for the same scheme. A failed insert
                // keeps the entered values.
                selectedRvt.value = ""
                selectedFunctional.value = ""
                contactedTo.value = ""
                contactNumber.value = ""
                rvtLocationName.value = ""
                // This switches the scheme to its read-only view, so later records stay under the
                // scheme chosen first.
                isMonthlySaved.value = true
            } else {
                // A failed insert leaves every field as entered and the scheme still editable, so
                // the user can retry.
                Toast.makeText(context, "Failed to save", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Nothing is saved and nothing is cleared. showErrors was already set above, so the
            // nested fields can show what is missing.
            Toast.makeText(context, "Please fill all required fields", Toast.LENGTH_SHORT).show()
        }
    }
}
