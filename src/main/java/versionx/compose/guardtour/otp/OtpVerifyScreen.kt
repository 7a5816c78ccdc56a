package versionx.compose.guardtour.otp

import android.os.CountDownTimer
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.gson.JsonObject
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.R
import versionx.compose.guardtour.Screen
import versionx.compose.guardtour.composables.ProgressDialog
import versionx.compose.guardtour.ui.theme.black
import versionx.compose.guardtour.ui.theme.red
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.OTPVerifyEvent

// Label shown inside the outlined resend button
val resendOtpLabel: @Composable RowScope.() -> Unit = {
    Text("Resend OTP", fontSize = 18.sp)
}

// Label shown inside the verify button
val verifyAndProceedLabel: @Composable RowScope.() -> Unit = {
    Text("Verify & Proceed", color = Color.White, fontSize = 18.sp)
}


@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OtpVerifyScreen(
    navController: NavController,
    userJson:JsonObject,
    model: OtpVerifyViewModel = hiltViewModel()
) {
    // Throws ClassCastException unless this screen is hosted in MainActivity, which the view model
    // calls need.
    val context = LocalContext.current as MainActivity
    val focusManager = LocalFocusManager.current
    val ctx= LocalContext.current
    var otpTimeOut by rememberSaveable {
        mutableStateOf(false)
    }
    var otpTimer by rememberSaveable { mutableStateOf("") }
    // Reassigned on every recomposition, so the view model always holds the userJson most recently
    // passed in.
    model.userResultJson.value=userJson
    if (model.showProgressDialog.value) {
        ProgressDialog(message = model.progressDialogMessage, model.showProgressDialog)
    }
    // Keyed on Unit, so this runs once each time the screen enters composition. It sends the first
    // OTP and starts the 30-second resend countdown.
    LaunchedEffect(Unit) {
        model.startPhoneNumberVerification(context)
        object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left. 29000 ms gives "00:29", and 9000 ms gives "00:9".
                otpTimer = "00:" + millisUntilFinished / 1000
            }

            override fun onFinish() {
                otpTimeOut = true
            }
        }.start()

    }

    // Keyed on the send result, so this reruns each time the send state changes.
    LaunchedEffect(model.sendotpResultState.value) {
        when (val result = model.sendotpResultState.value) {
            is ApiResult.Loading ->{
                model.showProgressDialog.value = true
            }

            is ApiResult.Failure -> {
                val errorMsg = result.exception.message
                Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show()
                model.showProgressDialog.value = false
            }

            is ApiResult.Success -> {
                Toast.makeText(ctx,"One Time Password Sent Successfully", Toast.LENGTH_SHORT).show()
                model.showProgressDialog.value = false
            }

            // Null means no send has been requested yet.
            null -> {
                println("Called Here NUll")
            }
        }
    }

    // Keyed on the verify result, so this reruns each time verification changes state.
    LaunchedEffect(model.otpResultState.value) {
        when (val result = model.otpResultState.value) {
            // Null until the first verify.
            null -> {}
            is ApiResult.Failure -> {
                val errorMsg = result.exception.message
                Toast.makeText(ctx, " $errorMsg", Toast.LENGTH_LONG).show()
                model.showProgressDialog.value = false
            }
            ApiResult.Loading -> {
                model.showProgressDialog.value = true
            }
            is ApiResult.Success -> {
                // ANDROID_ID is stored only after verification succeeds.
                val deviceId = Settings.Secure.getString(
                    ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
                // Throws if the platform returns null for ANDROID_ID.
                model.StoreDevId(deviceId!!)
                model.hideProgressDialog()
                // Removing VerifyOtp from the back stack keeps Back on Home from returning to this
                // screen.
                navController.navigate(Screen.Home.route) {
                    popUpTo(Screen.VerifyOtp.route) {
                        inclusive = true
                    }
                }
            }
        }
    }


    Column (
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Image(painter = painterResource(id = R.drawable.img_prev_ui), contentDescription ="" , modifier = Modifier.height(120.dp).width(120.dp) )

        Text(text = "OTP Verification", modifier = Modifier.fillMaxWidth(), fontSize = 24.sp, textAlign = TextAlign.Center )

        // userJson must contain a "mob" string, or this throws while composing.
        Text(
            text = "Enter the OTP sent to ${userJson.get("mob").asString}",
            fontWeight = FontWeight.ExtraBold,
            fontSize = 18.sp
        )

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            // Six boxes, one digit each, at indices 0 to 5.
            for (i in 0..5) {

                OutlinedTextField(modifier = Modifier
                    .width(38.dp).weight(1f, true)
                    .onKeyEvent { event: KeyEvent ->
                        if (event.type == KeyEventType.KeyUp && event.key==Key.Backspace) {
                            // Backspace in an empty box moves focus back one box. The first box
                            // has nowhere to go back to.
                            if (model.otp[i].isNullOrEmpty() && i != 0) {
                                focusManager.moveFocus(FocusDirection.Previous)
                            }
                        } else if (event.type == KeyEventType.KeyDown && event.key== Key.Paste) {
                            println(event)
                        }
                        // Returning true marks every key event seen here as handled.
                        true
                    }
                    .background(Color.White),
                    value = model.otp[i] ?: "",
                    onValueChange = { value: String ->
                        model.onEvent(OTPVerifyEvent.OnOtpChanged(value, i),context)
                        if (!model.otp[i].isNullOrEmpty() && (value.length!=6) ) {
                            if(i!=5) {
                                focusManager.moveFocus(FocusDirection.Next)
                            }else{
                                // Filling the last box submits the OTP without pressing the
                                // button.
                                model.onEvent(OTPVerifyEvent.OnVerifyOtp,context)

                            }
                        }
                    },
                    textStyle = LocalTextStyle.current.copy(fontSize = 24.sp, textAlign = TextAlign.Center),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = {
                        model.onEvent(OTPVerifyEvent.OnVerifyOtp,context)
                    }),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = black, unfocusedTextColor = black, focusedContainerColor = Color.White, unfocusedContainerColor = Color.White, cursorColor = black, unfocusedSupportingTextColor = black),
                    )
            }
        }


        // The resend button appears only after the countdown ends. Clicking it hides the button
        // again and starts a new 30-second countdown.
        if(otpTimeOut) {
            OutlinedButton(onClick = {
                model.onEvent(OTPVerifyEvent.OnResendOtp,context)
                otpTimeOut = false
                object : CountDownTimer(30000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        otpTimer = "00:" + millisUntilFinished / 1000
                    }

                    override fun onFinish() {

                        otpTimeOut = true
                    }

                }.start()

            }) {
                Text(text = "Resend OTP", color = red)
            }
        }else{
            Text(text = "Didn't receive the OTP? Retry in : $otpTimer", style = TextStyle(color = Color.Gray))
        }

        Button(modifier = Modifier.fillMaxWidth(), onClick = {
            model.onEvent(OTPVerifyEvent.OnVerifyOtp,context)
        },
            colors = ButtonDefaults.buttonColors(containerColor = black)) {
            Text(text = "Verify OTP", color = Color.White,)
        }




    }
}
