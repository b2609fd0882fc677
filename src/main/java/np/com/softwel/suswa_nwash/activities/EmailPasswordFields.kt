/*
 * Lays out an email field above a password field, each writing every keystroke straight into
 * caller-owned state so the parent can read the current values without callbacks. One shared
 * visibility flag is passed to the trailing toggle and also decides whether the password text is
 * masked.
 */
package np.com.softwel.suswa_nwash.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

@Composable
fun EmailPasswordFields(
    email: MutableState<String>,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("Email") }
        )

        // The mask is recomputed on every recomposition from passwordVisible, the same flag handed
        // to PasswordVisibilityToggle.
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("Password") },
            trailingIcon = { PasswordVisibilityToggle(passwordVisible)() },
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation()
        )
    }
}
