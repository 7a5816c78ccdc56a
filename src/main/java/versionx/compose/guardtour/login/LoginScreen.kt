/*
 * Shows the mobile-number login form and acts on the result of the login request. The composable
 * reads the form state and the login state from LoginViewModel. It sends every edit, keyboard
 * submit and button press to that model as LoginUIEvent values. A LaunchedEffect keyed on the
 * login state turns each new result into either navigation to OTP verification or a toast. A
 * helper function picks the picker's starting country from the mobile network's country, falling
 * back to the device locale.
 */
package versionx.compose.guardtour.login

import android.content.Context
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.gson.JsonObject
import com.valsavio.jcomposecountrycodepicker.component.CountryCodePicker
import com.valsavio.jcomposecountrycodepicker.component.KomposeCountryCodePicker
import java.util.Locale
import versionx.compose.guardtour.R
import versionx.compose.guardtour.Screen
import versionx.compose.guardtour.composables.ProgressDialog
import versionx.compose.guardtour.ui.theme.black
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.LoginUIEvent

@Composable
fun LoginScreen(navController: NavController, model: LoginViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // The state is null until the flow emits, so neither the dialog nor the effect's branches act
    // before the model reports something.
    val loginState = model.loginState.collectAsState(initial = null)

    // The dialog is composed only while the state equals Loading. When the state moves on, this
    // branch leaves composition and the dialog goes with it. The remembered flag is recreated each
    // time the branch is entered again, so every loading phase starts with the dialog visible.
    if (loginState.value == ApiResult.Loading) {
        val isLoadingDialogVisible = remember { mutableStateOf(true) }
        ProgressDialog(message = "Please wait...", showDialog = isLoadingDialogVisible)
    }

    // Remembering the result keeps the telephony lookup to one call while this screen stays in
    // composition, instead of one call per recomposition.
    val userCountryCode = remember{ getUserCountryCode(context) }

    // The block restarts only when the state value changes. Recompositions caused by typing
    // therefore do not repeat the navigation or the toasts.
    LaunchedEffect(loginState.value) {
        val result = loginState.value
        if (result is ApiResult.Success) {
            // A Success whose result is null is treated as an unknown number and shows the toast
            // below.
            if (result.result != null) {
                // The mob value is the picker's currently selected phone code followed directly by
                // the typed digits, with no separator. The code comes from the picker's own
                // accessor, not from this screen's state.
                val jsonPayload = JsonObject().apply {
                    addProperty(
                        "mob",
                        CountryCodePicker.getCountryPhoneCode() + model.loginFormState.value.mob
                    )
                }

                // The JSON text replaces the route placeholder as it is, with no encoding applied.
                navController.navigate(
                    Screen.VerifyOtp.route.replace(
                        "{userResultJson}",
                        jsonPayload.toString()
                    )
                ) {
                    // Inclusive popping removes the login entry from the back stack, so pressing
                    // Back on the OTP screen does not return here.
                    popUpTo(Screen.Login.route) {
                        inclusive = true
                    }
                }
            } else {
                Toast.makeText(context,"Mobile number doesn't exists, please check with your admin.",Toast.LENGTH_LONG).show()
            }
        } else if (result is ApiResult.Failure) {
            // The toast shows the exception message after a leading space. A null message appears
            // as the text "null".
            Toast.makeText(context, " ${result.exception.message}", Toast.LENGTH_LONG).show()
        }
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = 24.dp, end = 24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
       ) {
        Image(
            painter = painterResource(id = R.drawable.img_prev_ui),
            contentDescription = "",
            modifier = Modifier.size(60.dp)
        )
        Text(text = "Guard Tour", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)

        // Validation flags come from the model. The keyboard's Next action submits just as the
        // button does.
        OutlinedTextField(
            value = model.loginFormState.value.mob,
            onValueChange = {
                val mob = it.replace(" ", "")
                model.onEvent(LoginUIEvent.OnMobNumberChanged(mob))
            },
            leadingIcon = {
                KomposeCountryCodePicker(
                    modifier = Modifier,
                    showFlag = true,
                    showCountryCode = true,
                    colors = TextFieldDefaults.colors(
                        unfocusedLeadingIconColor = black,
                        unfocusedTextColor = black,
                        focusedTextColor = black,
                        unfocusedIndicatorColor = black,
                        focusedLeadingIconColor = black,
                        unfocusedTrailingIconColor = black,
                        focusedTrailingIconColor = black,
                        disabledTextColor = black,
                        focusedContainerColor = black,
                        unfocusedContainerColor = black,
                    ),
                    comingFromCountry = userCountryCode
                )
            },
            label = { },
            placeholder = { },
            supportingText = {
                if (model.loginFormState.value.isMobBlank) {
                    // The blank message takes precedence over the invalid message. The red error
                    // outline, however, depends only on isMobValid.
                    Text(
                        text = "Mobile number can't be blank",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Red
                    )
                } else if (!model.loginFormState.value.isMobValid) {
                    Text(
                        text = "Invalid mobile number",
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = Color.Red
                    )
                }
            },
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
            isError = !model.loginFormState.value.isMobValid,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = {
                model.onEvent(LoginUIEvent.OnSubmit)
            }),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = black,
                unfocusedBorderColor = black,
                cursorColor = black,
                focusedLabelColor = black,
                focusedTextColor = black,
                unfocusedTextColor = black,
                focusedLeadingIconColor = black,
                unfocusedLeadingIconColor = black,
            ),
        )

        // The button sends the same OnSubmit event as the keyboard Next action, so both paths
        // share the model's checks and request.
        Button(
            onClick = {
                model.onEvent(LoginUIEvent.OnSubmit)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .height(48.dp),
            colors = ButtonDefaults.buttonColors(black)
        ) {
            Icon(
                imageVector = Icons.Default.ArrowForward,
                contentDescription = "arrowForward",
                tint = Color.White,
            )
        }
    }
}

/**
 * Returns an uppercase country code: the network's ISO code when it has one, otherwise the default
 * locale's country. For example, a network code "in" becomes "IN". The fallback can itself be
 * empty when the locale carries no country.
 */
fun getUserCountryCode(context: Context): String {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // The safe call and the isNullOrEmpty check below cover both a null and a blank network
    // country, such as when no network is registered.
    val countryCodeValue = tm.networkCountryIso?.uppercase(Locale.getDefault())
    return if (countryCodeValue.isNullOrEmpty()) Locale.getDefault().country.uppercase(Locale.getDefault()) else countryCodeValue
}
