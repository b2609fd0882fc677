/*
 * Renders the monthly report card as one Compose column: a reservoir picker or fixed reservoir,
 * its location name, a distance message, a functional status picker and two contact fields. All
 * form values live in MutableState objects passed in by the caller, so the caller owns them and
 * reads the results back, while this class only reads and writes their value. Choosing a reservoir
 * drives the rest: it stores the choice, gets a message from updateDistance through a callback and
 * looks up the location name through internalLocalBody with proUuid. The contact name field hands
 * focus to the number field through the shared focusRequesterNext.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import np.com.softwel.suswa_nwash.database.InternalLocalBody

// Card content of the monthly report form: reservoir, location, functional status and contact details.
internal class MonthlyReportCardContent(
    private val internalLocalBody: InternalLocalBody,
    private val context: Context,
    private val functionalOption: List<String>,
    private val focusRequesterNext: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val editedId: MutableState<Int?>,
    private val selectedRvt: MutableState<String>,
    private val rvtOption: MutableState<List<String>>,
    private val showErrors: MutableState<Boolean>,
    private val distanceText: MutableState<String>,
    private val proUuid: MutableState<String>,
    private val rvtLocationName: MutableState<String>,
    private val selectedFunctional: MutableState<String>,
    private val contactedTo: MutableState<String>,
    private val contactNumber: MutableState<String>,
) {
    /**
     * Calling the instance composes the card. The body reads each state's value, so a change to
     * any of them, whether by the user or the caller, recomposes it.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The label and red asterisk only mark the field as required; the error itself
                // shows through the dropdown's showErrors and errorMessage.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "Reservoir",
                        color = Color.Black, fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "*", color = Color.Red, fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // An edited record keeps its reservoir; a new one picks it from the dropdown.
            if (editedId.value != null && editedId.value!! > 0) {
                // Only a positive id counts as an edit. A null, zero or negative id falls to the
                // dropdown, so a record with id 0 can still change its reservoir. The box copies
                // the location box styling so it looks like a read-only field.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = selectedRvt.value,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            } else {
                // On selection the choice is stored before the lookups, so getLocationName, which
                // reads selectedRvt.value, already sees the new reservoir. The error text shows
                // only once the caller sets showErrors to true.
                CustomDropdown(
                    label = "Choose Reservoir",
                    options = rvtOption.value,
                    selectedOption = selectedRvt.value,
                    isRequired = true,
                    errorMessage = "Required",
                    showErrors = showErrors.value,
                    onSelectionChanged = {
                        selectedRvt.value = it
                        updateDistance(
                            it,
                            internalLocalBody,
                            context
                        ) {
                            // Here, it is the message that updateDistance hands to the callback;
                            // it shadows the selected option of the outer lambda.
                            distanceText.value = it
                        }
                        rvtLocationName.value = internalLocalBody.getLocationName(
                            proUuid.value,
                            selectedRvt.value
                        ).toString()
                        if (rvtLocationName.value.isEmpty()) {
                            // An empty lookup result is replaced with a visible placeholder, so
                            // the location box is not blank after a choice.
                            rvtLocationName.value = "No Location Entered"
                        }
                    }
                )
            }

            Spacer(modifier = Modifier.height(5.dp))
            // The heading is an annotated string with a single bold black span.
            Text(
                buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = Color.Black,
                            fontWeight = FontWeight.Bold
                        )
                    ) { append("Location Name") }
                }
            )
            Spacer(modifier = Modifier.height(5.dp))
            // This class sets rvtLocationName only in the reservoir callback, so in edit mode the
            // box shows whatever value the caller put there.
            Text(
                text = rvtLocationName.value,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp),
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color.Gray, RoundedCornerShape(8.dp))
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )

            Spacer(modifier = Modifier.height(2.dp))
            // This red line shows the updateDistance message and stays blank while distanceText is
            // empty.
            Text(distanceText.value, color = Color.Red)
            // Functional status choices come from the fixed functionalOption list rather than from
            // state, and the pick is only stored; nothing else here depends on it.
            CustomDropdown(
                label = "Functional Status",
                options = functionalOption,
                selectedOption = selectedFunctional.value,
                isRequired = true,
                errorMessage = "Required",
                showErrors = showErrors.value,
                onSelectionChanged = {
                    selectedFunctional.value = it
                }
            )
            // Next requests focus on focusRequesterNext, which the contact number field attaches.
            OutlinedTextField(
                value = contactedTo.value,
                onValueChange = {
                    contactedTo.value = it
                },
                modifier = Modifier
                    .fillMaxWidth(),
                label = { Text("Contacted To") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    focusRequesterNext.requestFocus()
                })
            )

            // A rejected edit leaves contactNumber unchanged, so the field keeps its old text.
            // With 9876543210 entered, an eleventh digit is dropped, and pasting 98-76 is refused
            // whole because of the dash, even though the phone keyboard offers such characters.
            // Done hides the keyboard only when a keyboardController was given.
            OutlinedTextField(
                value = contactNumber.value,
                onValueChange = { input ->
                    // Accept at most 10 digits.
                    if (input.length <= 10 && input.all { it.isDigit() }) {
                        contactNumber.value = input
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequesterNext),
                label = { Text("Contact Number") },
                placeholder = { Text("Enter contact number") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = { keyboardController?.hide() }
                ),
                singleLine = true
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

}
