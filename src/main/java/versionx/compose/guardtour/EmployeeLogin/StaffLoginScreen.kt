/*
 * Compose login screen where staff enter an employee code and, on success, are taken to the Home
 * route. It reads form fields from StaffLoginViewModel and sends each edit and each submit back to
 * it as a LoginUIEvent. The view model publishes the request outcome as an ApiResult flow, which
 * this screen collects. Loading shows a progress dialog, Failure shows a toast, and Success leads
 * either to navigation or to a not-found toast. The flow is: edit the field, submit, then react to
 * the state that comes back.
 */
package versionx.compose.guardtour.EmployeeLogin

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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.google.gson.JsonObject

import versionx.compose.guardtour.R
import versionx.compose.guardtour.Screen
import versionx.compose.guardtour.composables.ProgressDialog
import versionx.compose.guardtour.login.getUserCountryCode
import versionx.compose.guardtour.ui.theme.black as Black
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.LoginUIEvent

/**
 * The view model defaults to one supplied by Hilt, so callers normally pass only the
 * NavController.
 */
@Composable
fun StaffLoginScreen(navController : NavController, model : StaffLoginViewModel = hiltViewModel()) {

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Starting from null means nothing is shown or done until the flow first emits, and every
    // later emission triggers a recomposition.
    val staffLoginState = model.staffloginState.collectAsState(initial = null)

    // The remembered flag lives only while this branch is in composition, so each new Loading
    // phase starts with the dialog visible again.
    if (staffLoginState.value == ApiResult.Loading) {
        val showLoadingDialog = remember { mutableStateOf(true) }
        ProgressDialog("Please wait...", showLoadingDialog)
    }

    var userCountryCode = remember {
        getUserCountryCode(context)
    }

    // Keyed on the result itself, so the toast or navigation runs once for each change of state
    // rather than on every recomposition; a new value equal to the previous one does not restart
    // it.
    LaunchedEffect(staffLoginState.value) {
        when (val result = staffLoginState.value) {
            // Null until the first submit.
            null -> {}
            is ApiResult.Failure -> {
                // If the exception has no message, the string template prints the word null.
                Toast.makeText(context, " ${result.exception.message}", Toast.LENGTH_LONG).show()
            }

            is ApiResult.Loading -> {
                //Loading State is Handled above
            }

            is ApiResult.Success -> {
                // A Success whose result is null is treated as no matching employee and falls
                // through to the toast in the else branch.
                if (result.result != null) {

                    val data = JsonObject().apply {
                        addProperty("code", model.staffLoginFormState.value.mob)
                    }

                    // Removes the staff login screen, so Back on Home cannot reach it; a repeated
                    // call finds Home on top and adds no second entry.
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.StaffLogin.route) {
                            inclusive = true
                        }
                        launchSingleTop = true
                    }
                } else {
                    Toast.makeText(
                        context,
                        "Mobile number doesn't exists, please check with your admin.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    // Spacing is zero, so the gaps between children come from each child's own top padding, and
    // the whole group is centered vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            modifier = Modifier.size(60.dp),
            painter = painterResource(R.drawable.img_prev_ui),
            contentDescription = ""
        )// Image

        Text(text = "Guard Tour", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)

        // The field shows the view model's value, and only spaces are stripped before forwarding,
        // so typing "12 345" stores "12345". The keyboard's Next action submits the form rather
        // than moving focus.
        OutlinedTextField(
            value = model.staffLoginFormState.value.mob,
            onValueChange = {
                val onlyNumbers = it.replace(" ", "")
                model.onEvent(LoginUIEvent.OnMobNumberChanged(onlyNumbers))
            },
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
            label = {
                Text(text = "Employee Code")
            },
            placeholder = {
                Text(text = "12345")
            },
            supportingText = {
                if (model.staffLoginFormState.value.isMobBlank) {
                    // This message appears only when the code is blank, while the red outline
                    // follows isMobValid separately, so the field can be marked as an error
                    // without this text.
                    Text(
                        text = "Employee code can't be blank",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Red
                    )
                }
            },
            isError = model.staffLoginFormState.value.isMobValid.not(),

            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    model.onEvent(LoginUIEvent.OnSubmit)
                }
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Black,
                unfocusedTextColor = Black,
                cursorColor = Black,
                focusedBorderColor = Black,
                unfocusedBorderColor = Black,
                focusedLeadingIconColor = Black,
                unfocusedLeadingIconColor = Black,
                focusedLabelColor = Black
            )
        )

        // Sends the same OnSubmit event as the keyboard action, so both ways of logging in go
        // through the view model's single submit path.
        Button(
            onClick = {
                model.onEvent(LoginUIEvent.OnSubmit)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Black)
        ){
          Text("Login")
        }


    }// Column

} // StaffLoginScreen
