/*
 * Picks one of three forms from the exact string in selectedTab and binds every input to a
 * MutableState owned by the caller, so typed values survive a switch of tabs. Each tab ends in a
 * button that hands its states to a save method, together with the flags behind button labels,
 * field locks and Complete. saveGeneralInfo and saveTechnicalInfo belong to
 * TechnicalSocialDetailsSave, and saveSocialInfo belongs to TechnicalSocialDetailsHandler. On the
 * Social tab, Complete opens one of two confirmation dialogs whose confirm action is
 * ExportButtonContent, which receives onExportDb.
 */
package np.com.softwel.suswa_nwash.activities

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import np.com.softwel.suswa_nwash.database.FieldSurveyDbHelper
import np.com.softwel.suswa_nwash.database.InternalLocalBody

/**
 * Content of the Technical and Social Details card: shows the General Info,
 * Technical Info or Social Info form for the selected tab, with its dropdowns,
 * text fields, save buttons and confirmation dialogs.
 */
@Composable
internal fun ColumnScope.TechnicalSocialDetailsCardContent(
    selectedTab: MutableState<String>,
    sourceIntake: MutableState<String>,
    isGeneralSaved: MutableState<Boolean>,
    structure: MutableState<String>,
    taps: MutableState<String>,
    supplyHour: MutableState<String>,
    meterConnection: MutableState<String>,
    treatmentUnit: MutableState<String>,
    expanded: MutableState<Boolean>,
    options: List<String>,
    beneficiaryHHs: MutableState<String>,
    isEdit: Boolean,
    fieldSurveyUuid: String,
    dbNameNew: String,
    munCode: Ref.ObjectRef<String>,
    db: FieldSurveyDbHelper,
    context: Context,
    showErrors: MutableState<Boolean>,
    fieldVisitDate: MutableState<String>,
    selectedScheme: MutableState<String>,
    editedId: MutableState<Int?>,
    editedUuid: MutableState<String>,
    fetchedDbName: MutableState<String>,
    dateOnly: MutableState<String>,
    proUuid: MutableState<String>,
    isGeneralInfoSaved: MutableState<Boolean>,
    generalUpdate: MutableState<Boolean>,
    buttonClickedGeneral: MutableState<Boolean>,
    isGeneralUpdate: MutableState<Boolean>,
    focusManager: FocusManager,
    internalLocalBody: InternalLocalBody,
    componentsOption: MutableState<List<String>>,
    hasTypes: MutableState<String>,
    showErrorsT: MutableState<Boolean>,
    rvtNo: MutableState<List<String>>,
    selectedItemNo: MutableState<String>,
    hasOtherTypes: MutableState<String>,
    otherItemNo: MutableState<String>,
    distanceText: MutableState<String>,
    allComponentsOption: List<String>,
    majorTechnicalIssues: MutableState<String>,
    proposedSolutions: MutableState<String>,
    photo: MutableState<ByteArray?>,
    isTechnicalInfoSaved: MutableState<Boolean>,
    editedIdTech: MutableState<Int?>,
    technicalUpdate: MutableState<Boolean>,
    buttonClickedTech: MutableState<Boolean>,
    isSaved: MutableState<Boolean>,
    isTechUpdate: MutableState<Boolean>,
    yesNoOptions: List<String>,
    selectedFunctional: MutableState<String>,
    showErrorsS: MutableState<Boolean>,
    selectedRegistrationRenewal: MutableState<String>,
    selectedWUSCCompleteness: MutableState<String>,
    selectedWUSCMeeting: MutableState<String>,
    selectedVMWMobilization: MutableState<String>,
    wspSelectedPlan: MutableState<String>,
    selectedProcedure: MutableState<String>,
    selectedAGM: MutableState<String>,
    selectedSparePart: MutableState<String>,
    selectedAnnualReview: MutableState<String>,
    selectedManagement: MutableState<String>,
    selectedAffiliation: MutableState<String>,
    selectedTariff: MutableState<String>,
    selectedFund: MutableState<String>,
    selectedQuantity: MutableState<String>,
    selectedAccessibility: MutableState<String>,
    selectedAvailability: MutableState<String>,
    selectedQuality: MutableState<String>,
    selectedIncExpRatio: MutableState<String>,
    selectedSscReporting: MutableState<String>,
    dbName: String?,
    surveyBy: Ref.ObjectRef<String>,
    editedIdSocial: MutableState<Int?>,
    submittedOn: MutableState<String>,
    isSocialInfoSaved: MutableState<Boolean>,
    socialUpdate: MutableState<Boolean>,
    showUpdateDialog: MutableState<Boolean>,
    isSocialSaved: MutableState<Boolean>,
    buttonClickedSocial: MutableState<Boolean>,
    showConfirmDialogComplete: MutableState<Boolean>,
    onExportDb: (String) -> Boolean,
    showConfirmDialogGeneral: MutableState<Boolean>
) {
    // All form state is hoisted to the caller as MutableState, and this function keeps no state of
    // its own beyond the per-tab scroll positions. munCode and surveyBy are plain Ref.ObjectRef
    // holders, not Compose state. Writing to them never triggers recomposition; they are only
    // handed through to the save functions.
    Box {
        // The when below is read on each recomposition, so any write to selectedTab, from a tab
        // click or from the caller's save effects, swaps the whole body at once.
        Column(modifier = Modifier.padding(1.dp)) {
            // Only these three exact tab strings render anything. Any other value of selectedTab
            // falls through to the empty else branch and leaves the card blank. saveGeneralInfo,
            // saveTechnicalInfo and saveSocialInfo all receive selectedTab, so the strings they
            // write must match these literals character for character.
            when (selectedTab.value) {
                "General Info" -> {
                    // rememberScrollState is remembered inside this when branch. Switching tabs
                    // removes the branch from composition, so the scroll position is forgotten and
                    // the tab opens at the top when shown again. The same holds for the Technical
                    // and Social columns.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        Spacer(modifier = Modifier.height(10.dp))
                        // The red asterisk after a heading marks the field as required. It is
                        // purely visual; the red span carries no validation of its own.
                        Text(
                            buildAnnotatedString {
                                // The heading and its asterisk are two styled spans of one Text,
                                // so they wrap and align as one line. This heading alone is 20sp;
                                // the other annotated headings use the default size.
                                withStyle(SpanStyle(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold)) {
                                    append("Structure Details")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontSize = 20.sp, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // The white card with 4dp elevation sets the structure fields apart from
                        // the household count, which sits below it outside the card.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 10.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            // The structure fields share isGeneralSaved with the Beneficiary
                            // Households field below. The dropdown's open state is held in the
                            // caller's expanded flag.
                            StructureDetailsFields(
                                sourceIntake, isGeneralSaved, structure, taps, supplyHour,
                                meterConnection, treatmentUnit, expanded, options
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // Beneficiary Households sits outside the card, yet the same
                        // isGeneralSaved locks it and the same button saves it; saveGeneralInfo
                        // takes beneficiaryHHs right after selectedScheme.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Beneficiary Households")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // KeyboardType.Number only chooses the soft keyboard. onValueChange stores
                        // whatever text arrives, so beneficiaryHHs can hold an empty string or
                        // non-digit characters when saveGeneralInfo reads it.
                        OutlinedTextField(
                            value = beneficiaryHHs.value,
                            onValueChange = { beneficiaryHHs.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isGeneralSaved.value,
                            label = { Text("Beneficiary Households") },
                            placeholder = { Text("Enter number of households") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Next
                            )
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // This centres the single Save/Update button horizontally under the form.
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // Every save button on the three tabs passes fieldSurveyUuid, fixed by
                            // the caller for the screen's life, along with dbNameNew, which keeps
                            // the sections of one survey together. editedId, editedUuid and
                            // fetchedDbName also go in: null or empty for a new survey, filled
                            // from the saved General row in edit mode.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The button is enabled when isGeneralUpdate is true or editedId
                                // is positive. A null editedId counts as 0. So with editedId =
                                // null and isGeneralUpdate = false the button is disabled, while
                                // with editedId = 7 it is enabled whatever isGeneralUpdate holds.
                                Button(
                                    onClick = {
                                        TechnicalSocialDetailsSave().saveGeneralInfo(
                                            isEdit, fieldSurveyUuid, dbNameNew, munCode, db, context,
                                            showErrors, fieldVisitDate, selectedScheme, beneficiaryHHs,
                                            sourceIntake, structure, taps, supplyHour, meterConnection,
                                            treatmentUnit, editedId, editedUuid, fetchedDbName, dateOnly,
                                            proUuid, isGeneralInfoSaved, generalUpdate, selectedTab,
                                            buttonClickedGeneral, isGeneralSaved, isGeneralUpdate
                                        )
                                    },
                                    enabled = isGeneralUpdate.value || (editedId.value ?: 0) > 0,
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF3F51B5),
                                        contentColor = Color.White,
                                        disabledContainerColor = Color.Gray,
                                        disabledContentColor = Color.White.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // The label depends only on editedId. A null, zero or negative
                                    // id shows "Save"; any positive id shows "Update".
                                    val id = editedId.value
                                    Text(if (id != null && id > 0) "Update" else "Save")
                                }
                            }
                        }
                    }
                }

                "Technical Info" -> {
                    // The two spacers add up to a 23dp gap before the first heading.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        Spacer(modifier = Modifier.height(5.dp))
                        Spacer(modifier = Modifier.height(18.dp))
                        // The section heading and the inner label both read Component; the inner
                        // one sits in the 16dp indent with the two dropdowns it captions.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Component")
                                }
                            }
                        )
                        // The component dropdowns are indented 16dp under their section heading.
                        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            Column {
                                Text(
                                    buildAnnotatedString {
                                        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                            append("Component")
                                        }
                                    }
                                )
                                Spacer(modifier = Modifier.height(5.dp))
                                // Choosing a component hands the new value to onRvtInputChanged
                                // together with rvtNo, selectedItemNo, hasOtherTypes and
                                // otherItemNo. The Item No dropdown below lists whatever rvtNo
                                // then holds.
                                CustomDropdown(
                                    "Components",
                                    componentsOption.value,
                                    hasTypes.value,
                                    true,
                                    "Required",
                                    showErrorsT.value
                                ) {
                                    // Each pick builds a fresh TechnicalSocialDetailsSave.
                                    // proUuid, set by the scheme dropdown above the tabs or by the
                                    // edit loader, goes in with the pick. Afterwards the Item No
                                    // dropdown reads its options from rvtNo alone.
                                    TechnicalSocialDetailsSave().onRvtInputChanged(
                                        internalLocalBody, hasTypes, proUuid, rvtNo, selectedItemNo,
                                        hasOtherTypes, otherItemNo, it
                                    )
                                }
                                Spacer(modifier = Modifier.height(15.dp))
                                // The red span appends an empty string, so this heading shows no
                                // asterisk, while the dropdown below still receives the Required
                                // text and showErrorsT.
                                Text(
                                    buildAnnotatedString {
                                        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                            append("Item")
                                        }
                                        append(" ")
                                        withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                            append("")
                                        }
                                    }
                                )
                                Spacer(modifier = Modifier.height(5.dp))
                                // The options are rvtNo.value. After either Other Component
                                // control has been used, this list is empty, so this dropdown has
                                // nothing to offer.
                                CustomDropdown(
                                    "Item No",
                                    rvtNo.value,
                                    selectedItemNo.value,
                                    false,
                                    "Required",
                                    showErrorsT.value
                                ) {
                                    // onDistanceInputChanged receives distanceText, hasOtherTypes and
                                    // otherItemNo along with the chosen item. Whatever it writes
                                    // to distanceText appears in red just below.
                                    TechnicalSocialDetailsSave().onDistanceInputChanged(
                                        internalLocalBody, context, selectedItemNo, distanceText,
                                        hasOtherTypes, otherItemNo, it
                                    )
                                }
                                // An empty distanceText renders an empty Text, so this line takes
                                // no visible space in that case.
                                Text(distanceText.value, color = Color.Red)
                            }
                        }
                        Spacer(modifier = Modifier.height(18.dp))
                        // The second way to name a component is a pick from the full list plus a
                        // typed item number, written to hasOtherTypes and otherItemNo.
                        // saveTechnicalInfo receives both next to hasTypes and selectedItemNo.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Other Component")
                                }
                            }
                        )
                        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            Column {
                                Text(
                                    buildAnnotatedString {
                                        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                            append("Other Component")
                                        }
                                    }
                                )
                                Spacer(modifier = Modifier.height(2.dp))
                                // allComponentsOption is the value the caller read from
                                // componentsOption while composing, so this list matches the
                                // Components list of the same pass. A pick leaves otherItemNo as
                                // it was, so a number typed earlier stays with the newly chosen
                                // component.
                                CustomDropdown(
                                    "Other Components",
                                    allComponentsOption,
                                    hasOtherTypes.value,
                                    true,
                                    "Required",
                                    showErrorsT.value
                                ) { newValue ->
                                    hasOtherTypes.value = newValue
                                    // Choosing an Other Component clears the regular component
                                    // path: the selected component, its item number and the item
                                    // list. Only one of the two paths stays filled at a time.
                                    selectedItemNo.value = ""
                                    hasTypes.value = ""
                                    rvtNo.value = emptyList()
                                }
                                Spacer(modifier = Modifier.height(18.dp))
                                // The red span is empty here too, so Other Item No also shows no
                                // asterisk.
                                Text(
                                    buildAnnotatedString {
                                        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                            append("Other Item No")
                                        }
                                        append(" ")
                                        withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                            append("")
                                        }
                                    }
                                )
                                Spacer(modifier = Modifier.height(5.dp))
                                // Every keystroke here, including deleting the text down to empty,
                                // clears the regular component selection and empties the Item No
                                // list. After that, the Item No dropdown has no options until a
                                // component is picked again.
                                OutlinedTextField(
                                    value = otherItemNo.value,
                                    onValueChange = {
                                        otherItemNo.value = it
                                        hasTypes.value = ""
                                        selectedItemNo.value = ""
                                        rvtNo.value = emptyList()
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("Other Item No") },
                                    placeholder = { Text("Enter other item no") },
                                    keyboardOptions = KeyboardOptions(
                                        keyboardType = KeyboardType.Text,
                                        imeAction = ImeAction.Next
                                    ),
                                    keyboardActions = KeyboardActions(
                                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                                    )
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(18.dp))
                        // Major Technical Issues and Proposed Solutions carry a red asterisk, but
                        // neither text field gets showErrorsT or any error state, so an empty
                        // entry is not marked on screen.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Major Technical Issues")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(3.dp))
                        // A fixed helper text shown between the heading and the input field.
                        Text("\u092a\u093e\u0928\u0940 \u0938\u0902\u091a\u093e\u0932\u0928\u092e\u093e \u0926\u0947\u0916\u093f\u090f\u0915\u093e \u092e\u0941\u0916\u094d\u092f \u092e\u0941\u0916\u094d\u092f \u092a\u094d\u0930\u093e\u0935\u093f\u0927\u093f\u0915 \u0938\u092e\u0938\u094d\u092f\u093e\u0939\u0930\u0941 \u0909\u0932\u094d\u0932\u0947\u0916 \u0917\u0930\u094d\u0928\u0941\u0939\u094b\u0938\u0964")
                        Spacer(modifier = Modifier.height(5.dp))
                        // With singleLine = false and maxLines = 5, the field grows to five lines
                        // and then scrolls inside itself. The length of the text is not limited.
                        // Next moves focus down to the following field.
                        OutlinedTextField(
                            value = majorTechnicalIssues.value,
                            onValueChange = { majorTechnicalIssues.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Major Technical Issues") },
                            placeholder = { Text("Enter major technical issues") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next
                            ),
                            keyboardActions = KeyboardActions(
                                onNext = { focusManager.moveFocus(FocusDirection.Down) }
                            ),
                            singleLine = false,
                            maxLines = 5
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Next on Other Item No and on Major Technical Issues moves focus down, so
                        // keyboard navigation ends at the Proposed Solutions field below.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Proposed Solutions")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(3.dp))
                        // A fixed helper text shown between the heading and the input field.
                        Text("\u0938\u092e\u093e\u0927\u093e\u0928\u0915\u094b \u0909\u092a\u093e\u092f\u0939\u0930\u0941 \u0909\u0932\u094d\u0932\u0947\u0916 \u0917\u0930\u094d\u0926\u093e \u0932\u093e\u0917\u0924 \u0907\u0938\u094d\u091f\u0940\u092e\u0947\u091f \u0928\u093f\u0915\u093e\u0932\u094d\u0928 \u0938\u0939\u092f\u094b\u0917 \u092a\u0941\u0917\u094d\u0928\u0947 \u0917\u0930\u0940 \u092a\u0930\u093f\u092e\u093e\u0923, \u0907\u0915\u093e\u0907 \u0930 Dimension \u092a\u094d\u0930\u0937\u094d\u091f \u0930\u0941\u092a\u092e\u093e \u0909\u0932\u094d\u0932\u0947\u0916 \u0917\u0930\u094d\u0928\u0941\u092a\u0930\u094d\u0928\u0947\u091b\u0964")
                        Spacer(modifier = Modifier.height(5.dp))
                        // This is the last text field on the tab, so Done clears focus, which
                        // dismisses the soft keyboard, instead of moving on.
                        OutlinedTextField(
                            value = proposedSolutions.value,
                            onValueChange = { proposedSolutions.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Proposed Solutions") },
                            placeholder = { Text("Enter proposed solutions") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { focusManager.clearFocus() }
                            ),
                            singleLine = false,
                            maxLines = 5
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // The photo is marked required as well, yet the capture area below takes
                        // no error flag, so a missing photo shows no mark here.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Structure Photo")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        // A fixed helper text shown above the photo capture area. It contains a
                        // line break and escaped quotes.
                        Text("\u0938\u0902\u0930\u091a\u0928\u093e\u0939\u0930\u0941\u0915\u094b \u092b\u094b\u091f\u094b\u092e\u093e \u092a\u094d\u0930\u093e\u0935\u093f\u0927\u093f\u0915 \u0938\u092e\u0938\u094d\u092f\u093e\n\"(\u091a\u0930\u094d\u0915\u0947\u0915\u094b,\u092d\u0924\u094d\u0915\u0947\u0915\u094b,\u091a\u0941\u0939\u0940\u090f\u0915\u094b.........) \u0926\u0947\u0916\u093f\u0928\u0947 \u0917\u0930\u0940 \u0932\u093f\u0928\u0941\u092a\u0930\u094d\u0928\u0947\u0964\"")
                        Spacer(modifier = Modifier.height(5.dp))
                        // The caller's edit loader fills photo from the saved technical row, so an
                        // edited survey shows its stored picture and the button reads Retake from
                        // the start.
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // The photo is kept as raw bytes in photo, and the capture screen
                            // replaces them through the second argument. The last callback sets
                            // isTechnicalInfoSaved back to false; when it is called is up to
                            // CaptureImageAsBitmapScreen.
                            CaptureImageAsBitmapScreen(
                                photo.value,
                                { photo.value = it },
                                isTechnicalInfoSaved.value,
                                { isTechnicalInfoSaved.value = false }
                            )
                        }
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // saveTechnicalInfo receives selectedTab and isSaved, and the caller
                            // switches to Social Info when isSaved turns true. isTechUpdate starts
                            // true in the caller, so this button is enabled before the first save.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Same rule as the General button, but using isTechUpdate and
                                // editedIdTech. A null editedIdTech counts as 0, so it cannot
                                // enable the button by itself.
                                Button(
                                    onClick = {
                                        TechnicalSocialDetailsSave().saveTechnicalInfo(
                                            isEdit, fieldSurveyUuid, dbNameNew, db, context, showErrorsT,
                                            hasTypes, hasOtherTypes, selectedItemNo, otherItemNo,
                                            majorTechnicalIssues, proposedSolutions, photo, editedIdTech,
                                            editedUuid, fetchedDbName, proUuid, isTechnicalInfoSaved,
                                            technicalUpdate, selectedTab, buttonClickedTech, isSaved
                                        )
                                    },
                                    enabled = isTechUpdate.value || (editedIdTech.value ?: 0) > 0,
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF3F51B5),
                                        contentColor = Color.White,
                                        disabledContainerColor = Color.Gray,
                                        disabledContentColor = Color.White.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // A null, zero or negative editedIdTech shows "Save"; a
                                    // positive id shows "Update".
                                    val id = editedIdTech.value
                                    Text(if (id != null && id > 0) "Update" else "Save")
                                }
                            }
                        }
                    }
                }

                "Social Info" -> {
                    // Twenty questions follow, in the same order as the saveSocialInfo arguments
                    // and the caller's edit loader, so a field added or moved must change in all
                    // three places to stay aligned.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        // headlineSmall with its size forced to 20sp, the same size as the
                        // Structure Details heading on the General tab.
                        Text(
                            text = "Social Info",
                            modifier = Modifier.padding(bottom = 5.dp),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall.copy(fontSize = 20.sp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // This heading text ends in a space and one more is appended, so two
                        // spaces come before the asterisk, as on most headings of this tab. The
                        // dropdown below writes selectedFunctional, which edit mode refills from
                        // the saved row's functionalStatus.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Functional Status ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // The selected option string is stored exactly as written in the list. The
                        // social dropdowns mark errors only through showErrorsS, which
                        // saveSocialInfo and ExportButtonContent also receive.
                        CustomDropdown(
                            "",
                            listOf("Functional", "Functional needs repair", "Not Functional"),
                            selectedFunctional.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedFunctional.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        // A heading is display text only. What is stored is the option string
                        // picked below, here from yesNoOptions into selectedRegistrationRenewal,
                        // which edit mode refills from wuscRegistrationRenewal.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("WUSC Registration/Renewal ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // yesNoOptions is shared by every yes/no question on this tab, so changing
                        // that list changes all of them at once.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedRegistrationRenewal.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedRegistrationRenewal.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("WUSC Completeness ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedWUSCCompleteness, refilled from wuscCompleteness. Like every
                        // dropdown on this tab, its label argument is empty, so the heading above
                        // is its only caption.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedWUSCCompleteness.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedWUSCCompleteness.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("WUSC meeting regularity ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // Three fixed strings for selectedWUSCMeeting, refilled from
                        // wuscMeetingRegularity; the edit loader copies the stored text back
                        // without checking it against this list.
                        CustomDropdown(
                            "",
                            listOf("Regular", "As per requirement", "No meeting"),
                            selectedWUSCMeeting.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedWUSCMeeting.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("VMW appointment and mobilization ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedVMWMobilization comes back from the saved row's vmwAppointment;
                        // the state, the heading and the column carry different names for the same
                        // answer.
                        CustomDropdown(
                            "",
                            listOf("Appointed and Mobilized", "Appointed but not mobilized", "No VMW"),
                            selectedVMWMobilization.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedVMWMobilization.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("WSP plan preparation and implementation ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // wspSelectedPlan is the sixth social state passed to saveSocialInfo, and
                        // edit mode refills it from wspPlanPrep.
                        CustomDropdown(
                            "",
                            listOf("Plan prepared and implemented", "Plan prepared", "Plan not prepared"),
                            wspSelectedPlan.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> wspSelectedPlan.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("O&M procedure implementation ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // Two choices into selectedProcedure, refilled from
                        // omProcedureImplementation.
                        CustomDropdown(
                            "",
                            listOf("Procedure implemented", "No procedure"),
                            selectedProcedure.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedProcedure.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("AGM ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedAGM, refilled from agm. The twelve-month wording is part of the
                        // stored string, so code that tests the answer must match all of it.
                        CustomDropdown(
                            "",
                            listOf("AGM happened in last 12 months", "No AGM"),
                            selectedAGM.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedAGM.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Spare part management")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedSparePart, refilled from sparePartManagement; two options,
                        // neither with extra spaces.
                        CustomDropdown(
                            "",
                            listOf("Well managed", "No spare parts"),
                            selectedSparePart.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedSparePart.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("O&M and WSP plan annual review ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedAnnualReview, refilled in edit mode from wspPlanAnnualReview.
                        CustomDropdown(
                            "",
                            listOf("Reviewed", "Not reviewed"),
                            selectedAnnualReview.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedAnnualReview.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        // selectedManagement is refilled from accountManagement, so a row saved
                        // with the first option comes back with its leading space and still equals
                        // that option.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Account management ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // Option strings are stored verbatim, including the leading space in "
                        // Good". Any code that compares against saved values must use the same
                        // exact text.
                        CustomDropdown(
                            "",
                            listOf(" Good", "Satisfactory", "Poor"),
                            selectedManagement.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedManagement.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Affiliation with a cooperative ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedAffiliation, refilled from affiliationCooperative.
                        CustomDropdown(
                            "",
                            listOf("Affiliated", "Not Affiliated"),
                            selectedAffiliation.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedAffiliation.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        // selectedTariff is refilled from regularTariffCollection. It is a single
                        // choice among four options, and the third stands for having both of the
                        // first two.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Active O&M fund and regular tariff collection ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // "Both " keeps its trailing space when stored, so a match against it must
                        // include that space.
                        CustomDropdown(
                            "",
                            listOf("Active O&M fund", "Regular water tariff", "Both ", "None of them"),
                            selectedTariff.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedTariff.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("O&M fund status ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // A single choice among four fund locations, written to selectedFund and
                        // refilled from fundStatus.
                        CustomDropdown(
                            "",
                            listOf(
                                "Locally mobilized", "Cash in hand",
                                "Deposited in the bank", "Deposited in the cooperative"
                            ),
                            selectedFund.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedFund.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Is water quantity adequate? ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // yesNoOptions is the caller's listOf of Yes and No, so selectedQuantity
                        // stores exactly one of those two words; edit mode refills it from
                        // waterQuantityAdequate.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedQuantity.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedQuantity.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Is water accessible within 15 min?")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedAccessibility, refilled from waterAccessibleMin.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedAccessibility.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedAccessibility.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Is water available all year round? ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedAvailability, refilled from waterAvailableYear.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedAvailability.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedAvailability.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Does water quality as per NDWQS? ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedQuality, refilled from waterQualityPerNdwqs.
                        CustomDropdown(
                            "",
                            yesNoOptions,
                            selectedQuality.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedQuality.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        // selectedIncExpRatio is refilled from incomeExpenditureRatio. A band is
                        // stored as its label text, so picking 21% - 50% saves that nine-character
                        // string with its spaces.
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("Yearly income and expenditure ratio? ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // The four ratio bands are stored as these literal labels, not as numbers.
                        CustomDropdown(
                            "",
                            listOf("Less than 20%", "21% - 50%", "51% - 90%", "More than 90"),
                            selectedIncExpRatio.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedIncExpRatio.value = newValue }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            buildAnnotatedString {
                                withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
                                    append("RegularSSC reporting ")
                                }
                                append(" ")
                                withStyle(SpanStyle(color = Color.Red, fontWeight = FontWeight.Bold)) {
                                    append("*")
                                }
                            }
                        )
                        // selectedSscReporting, refilled from sscReporting, is the last social
                        // answer and comes just before editedIdSocial in the saveSocialInfo
                        // arguments.
                        CustomDropdown(
                            "",
                            listOf("Regular reporting as defined", "Irregular reporting", "No reporting at all"),
                            selectedSscReporting.value,
                            true,
                            "Required",
                            showErrorsS.value
                        ) { newValue -> selectedSscReporting.value = newValue }
                        Spacer(modifier = Modifier.height(20.dp))
                        // Save and Complete sit side by side 20dp apart. Each dialog is declared
                        // next to the button that opens it.
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // Save hands every social state to saveSocialInfo on a fresh
                            // TechnicalSocialDetailsHandler, a different class from the one the
                            // General and Technical buttons use. showUpdateDialog and
                            // isSocialSaved are among the flags it receives.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Unlike the General and Technical buttons, this one depends only
                                // on isSocialSaved; no edited id enables it.
                                Button(
                                    onClick = {
                                        TechnicalSocialDetailsHandler().saveSocialInfo(
                                            showErrorsS, isEdit, fieldSurveyUuid, dbNameNew, surveyBy, db, context,
                                            selectedFunctional, selectedRegistrationRenewal,
                                            selectedWUSCCompleteness, selectedWUSCMeeting,
                                            selectedVMWMobilization, wspSelectedPlan, selectedProcedure,
                                            selectedAGM, selectedSparePart, selectedAnnualReview,
                                            selectedManagement, selectedAffiliation, selectedTariff,
                                            selectedFund, selectedQuantity, selectedAccessibility,
                                            selectedAvailability, selectedQuality, selectedIncExpRatio,
                                            selectedSscReporting, editedIdSocial, editedUuid, fetchedDbName,
                                            proUuid, submittedOn, isSocialInfoSaved, socialUpdate,
                                            showUpdateDialog, isSocialSaved, buttonClickedSocial
                                        )
                                    },
                                    enabled = isSocialSaved.value,
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF3F51B5),
                                        contentColor = Color.White,
                                        disabledContainerColor = Color.Gray,
                                        disabledContentColor = Color.White.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // Same label rule as the other tabs, read from editedIdSocial,
                                    // which edit mode fills from the saved Social row.
                                    val id = editedIdSocial.value
                                    Text(if (id != null && id > 0) "Update" else "Save")
                                }

                                // The message lists one bullet per section whose update flag is
                                // still false, in the fixed order Social, General, Technical. For
                                // example, socialUpdate = true, generalUpdate = false and
                                // technicalUpdate = false gives two lines, "• General is not
                                // updated" and "• Technical is not updated". When all three flags
                                // are true the list is empty and the dialog still appears, with an
                                // empty body.
                                if (showUpdateDialog.value) {
                                    // Lists the sections that were not updated yet
                                    val message = buildList {
                                        if (!socialUpdate.value) {
                                            add("\u2022 Social is not updated")
                                        }
                                        if (!generalUpdate.value) {
                                            add("\u2022 General is not updated")
                                        }
                                        if (!technicalUpdate.value) {
                                            add("\u2022 Technical is not updated")
                                        }
                                    }.joinToString("\n")
                                    // The confirm action is an ExportButtonContent built and
                                    // invoked on the spot. It gets both dbNameNew and
                                    // fetchedDbName, the name made on this screen and the name
                                    // loaded for editing. Tapping outside or Cancel only clears
                                    // showUpdateDialog and leaves every saved and update flag as
                                    // it was.
                                    AlertDialog(
                                        onDismissRequest = { showUpdateDialog.value = false },
                                        confirmButton = {
                                            ExportButtonContent(
                                                onExportDb, dbNameNew, context, showErrorsS,
                                                isSocialInfoSaved, editedId, fetchedDbName, showUpdateDialog
                                            )()
                                        },
                                        dismissButton = {
                                            TextButton(onClick = { showUpdateDialog.value = false }) {
                                                Text("Cancel")
                                            }
                                        },
                                        title = { Text("Confirmation") },
                                        text = { Text(message) }
                                    )
                                }

                                // Complete is enabled only once all three buttonClicked flags are
                                // true. In this function those flags are passed only to the three
                                // save functions, so each tab must go through its save path first.
                                // The click chooses between two dialogs. In edit mode with a
                                // non-null, non-empty dbName it opens the update-check dialog. In
                                // every other case, including a null or empty dbName, it opens the
                                // plain confirmation.
                                Button(
                                    onClick = {
                                        if (isEdit && !dbName.isNullOrEmpty()) {
                                            // dbName here is the name passed into the screen, not
                                            // fetchedDbName.
                                            showUpdateDialog.value = true
                                        } else {
                                            showConfirmDialogComplete.value = true
                                        }
                                    },
                                    enabled = buttonClickedTech.value && buttonClickedSocial.value &&
                                            buttonClickedGeneral.value,
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFFFF0000),
                                        contentColor = Color.White
                                    )
                                ) {
                                    Text("Complete")
                                }

                                // This is the plain confirmation used for new surveys and for
                                // edits whose dbName is null or empty. It shares
                                // ExportButtonContent with the update-check dialog, apart from the
                                // flag passed last.
                                if (showConfirmDialogComplete.value) {
                                    // Tapping outside or Cancel clears showConfirmDialogComplete.
                                    // That flag is not among ExportButtonContent's arguments, so
                                    // within this function only those two actions clear it.
                                    // showConfirmDialogGeneral is passed on and never read here.
                                    AlertDialog(
                                        onDismissRequest = { showConfirmDialogComplete.value = false },
                                        confirmButton = {
                                            ExportButtonContent(
                                                onExportDb, dbNameNew, context, showErrorsS,
                                                isSocialInfoSaved, editedId, fetchedDbName,
                                                showConfirmDialogGeneral
                                            )()
                                        },
                                        dismissButton = {
                                            TextButton(onClick = { showConfirmDialogComplete.value = false }) {
                                                Text("Cancel")
                                            }
                                        },
                                        title = { Text("Confirmation") },
                                        text = { Text("Are you sure you want to complete the survey?") }
                                    )
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }
}
