/*
 * Runs a phone-code sign-in screen. At construction it parses a user JSON taken from the
 * navigation state, then sends a code and checks the digits the user typed. For each number it
 * picks one of two routes: a formatted number containing "+91" goes through LoginRepository's
 * sendOTP and verifyOTP flows, and any other number goes through Firebase PhoneAuthProvider. On
 * the Firebase route, onCodeSent stores the verification id in SharedPreferences, and the later
 * verify step reads it back, so a send must finish before a verify. Sending and verifying publish
 * their results in separate Compose states, next to a progress dialog flag and its message.
 */
package versionx.compose.guardtour.otp

import android.content.SharedPreferences
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.OTPVerifyEvent
import versionx.compose.guardtour.utils.formatPhoneNumber

@HiltViewModel
class OtpVerifyViewModel @Inject constructor(
    private val firebaseAuth: FirebaseAuth, private val loginRepository: LoginRepository,
    private val sharedPreferences: SharedPreferences, savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Filled once in init from the navigation argument, and init reads its "mob" member into
     * userMob.
     */
    internal var userResultJson = mutableStateOf(JsonObject())
    /**
     * Fallback number used whenever SharedPreferences has no "phone_number" entry.
     */
    var userMob: String
    internal val showProgressDialog = mutableStateOf(false)
    private val _otpResultState = mutableStateOf<ApiResult<Any>?>(null)
    /**
     * Exposes the same state object as _otpResultState, which holds the verify result from either
     * route.
     */
    val otpResultState: MutableState<ApiResult<Any>?> = _otpResultState
    /**
     * Maps each digit box index to its text; OnVerifyOtp joins the values into the code.
     */
    internal val otp = mutableStateMapOf<Int, String>()

    /**
     * Shown in the progress dialog; the send paths set "Sending OTP..." and the verify paths set
     * "Verifying OTP...".
     */
    var progressDialogMessage by mutableStateOf("Sending OTP...")

    private val _sendotpResultState = mutableStateOf<ApiResult<Any>?>(null)
    /**
     * Holds the send result: Loading, then Success or Failure from either the repository flow or
     * the Firebase callbacks.
     */
    val sendotpResultState: State<ApiResult<Any>?> = _sendotpResultState

    init {
        val json = GsonBuilder().create()
        // The "userResultJson" argument must be a JSON string whose "mob" member is read just
        // below.
        val userResultJsonString: String? = savedStateHandle["userResultJson"]
        val jsonObject = json.fromJson(userResultJsonString, JsonObject::class.java)
        userResultJson.value = jsonObject
        userMob = userResultJson.value.get("mob").asString
    }

    // Resend verification code to the phone number
    internal fun resendVerificationCode(context: ComponentActivity) {
        progressDialogMessage = "Sending OTP..."
        showProgressDialog.value = true

        val originalMobile = sharedPreferences.getString("phone_number", null) ?: userMob
        val formattedMobile = originalMobile.formatPhoneNumber()

        Log.d("mob", "Resend OTP - Formatted mobile: $formattedMobile")

        // Unlike startPhoneNumberVerification, this launches its own IO coroutine, so the
        // non-suspending onEvent can call it.
        viewModelScope.launch(Dispatchers.IO) {
            // This routing rule is repeated in startPhoneNumberVerification and onEvent, so the
            // send and verify steps for one stored number use the same backend.
            if (formattedMobile.contains("+91")) {
                // Use custom API
                loginRepository.sendOTP().collect { otpResponse ->
                    _sendotpResultState.value = otpResponse
                    // Loading emissions keep the dialog open, and the first Success or Failure
                    // closes it.
                    if (otpResponse !is ApiResult.Loading) {
                        showProgressDialog.value = false
                    }
                }
            } else {
                // Use Firebase Phone Auth
                initiateFirebasePhoneAuth(context, formattedMobile)
            }
        }
    }

    // Request the verification code
    internal suspend fun startPhoneNumberVerification(context: ComponentActivity) {
        progressDialogMessage = "Sending OTP..."
        var originalMobile = sharedPreferences.getString("phone_number", null) ?: userMob
        Log.d("mob", "Original mobile: $originalMobile")

        showProgressDialog.value = true

        val formattedMobile = originalMobile.formatPhoneNumber()
        Log.d("mob", "Formatted mobile: $formattedMobile")

        if (formattedMobile.contains("+91")) {
            // Use custom API
            loginRepository.sendOTP().collect { otpResponse ->
                _sendotpResultState.value = otpResponse
                if (otpResponse !is ApiResult.Loading) {
                    showProgressDialog.value = false
                }
            }
        } else {
            // Use Firebase Phone Auth
            initiateFirebasePhoneAuth(context, formattedMobile)
        }
    }

    // Initiate Firebase phone authentication
    private fun initiateFirebasePhoneAuth(context: ComponentActivity, phoneNumber: String) {
        // Set before the request so the UI shows a pending send before any callback arrives.
        _sendotpResultState.value = ApiResult.Loading
        Log.d("FirebaseAuth", "Initiating auth with number: $phoneNumber")

        // This instance, not the injected firebaseAuth, is the one later passed to
        // signInWithPhoneAuthCredential from onVerificationCompleted.
        val auth = FirebaseAuth.getInstance()
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(context)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Firebase resolved the code without user input, so sign-in starts at once and its
                // outcome goes to otpResultState, not sendotpResultState.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    Log.d("FirebaseAuth", "onVerificationCompleted: $credential")
                    signInWithPhoneAuthCredential(auth, credential)
                    showProgressDialog.value = false
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    Log.e("FirebaseAuth", "onVerificationFailed", e)
                    _sendotpResultState.value = ApiResult.Failure(Exception(e.message ?: "Verification failed"))
                    showProgressDialog.value = false
                }

                // The id is persisted under "FIREBASE_VERIFICATION_ID" for verifyFirebaseOTP to
                // read later. The resend token is not kept.
                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                    Log.d("FirebaseAuth", "onCodeSent: $verificationId")

                    // Store verification ID in SharedPreferences
                    sharedPreferences.edit()
                        .putString("FIREBASE_VERIFICATION_ID", verificationId)
                        .apply()

                    _sendotpResultState.value = ApiResult.Success(Unit)
                    showProgressDialog.value = false
                }
            })
            .build()

        // Exceptions thrown synchronously by verifyPhoneNumber become a send Failure and close the
        // dialog, just as onVerificationFailed does.
        try {
            PhoneAuthProvider.verifyPhoneNumber(options)
        } catch (e: Exception) {
            Log.e("FirebaseAuth", "Exception during verifyPhoneNumber", e)
            _sendotpResultState.value = ApiResult.Failure(e)
            showProgressDialog.value = false
        }
    }

    /**
     * On success it sets "is_logged_in", publishes Success and then fetches app settings on IO
     * without using their result here. On failure it publishes the task's message, or
     * "Authentication failed" when there is none.
     */
    private fun signInWithPhoneAuthCredential(auth: FirebaseAuth, credential: PhoneAuthCredential) {
        auth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("FirebaseAuth", "signInWithCredential:success")
                    putSharedPreferenceValue("is_logged_in", true)
                    _otpResultState.value = ApiResult.Success(Unit)
                    viewModelScope.launch(Dispatchers.IO) { loginRepository.getAppSettings() }
                } else {
                    Log.e("FirebaseAuth", "signInWithCredential:failure", task.exception)
                    _otpResultState.value = ApiResult.Failure(
                        Exception(task.exception?.message ?: "Authentication failed")
                    )
                }
            }
    }

    /**
     * A missing key yields the empty string default.
     */
    internal fun getSharedPreferenceValue(key: String): String {
        return sharedPreferences.getString(key, "").toString()
    }

    companion object {
        const val TAG = "OtpVerifyViewModel"
    }

    /**
     * Only String, Int and Boolean values are written; a value of any other type writes nothing,
     * and IllegalArgumentException is swallowed.
     */
    internal fun <T> putSharedPreferenceValue(key: String, value: T) {
        try {
            when (value) {
                is String -> sharedPreferences.edit().putString(key, value).apply()
                is Int -> sharedPreferences.edit().putInt(key, value).apply()
                is Boolean -> sharedPreferences.edit().putBoolean(key, value).apply()
            }
        } catch (e: IllegalArgumentException) {
        }
    }

    internal fun onEvent(otpVerifyEvent: OTPVerifyEvent, context: ComponentActivity) {
        when (otpVerifyEvent) {
            is OTPVerifyEvent.OnOtpChanged -> {
                val value = otpVerifyEvent.text
                val index = otpVerifyEvent.index
                // Accepts zero or one character. An empty text stores "" and clears that box,
                // while a multi-character text such as a pasted "123456" is dropped.
                if (value.length <= 1) {
                    otp[index] = value
                }
            }
            OTPVerifyEvent.OnResendOtp -> resendVerificationCode(context)
            OTPVerifyEvent.OnVerifyOtp -> {
                // Empty boxes add nothing, so {0:"1", 1:"2", 2:""} yields "12".
                val enteredOtp = otp.values.joinToString("")
                // With no digits entered, nothing happens and no dialog is shown.
                if (enteredOtp.isNotEmpty()) {
                    progressDialogMessage = "Verifying OTP..."
                    showProgressDialog.value = true
                    val originalMobile = sharedPreferences.getString("phone_number", null) ?: userMob
                    val formattedMobile = originalMobile.formatPhoneNumber()

                    if (formattedMobile.contains("+91")) {
                        // Use custom API
                        signInWithCustomAPI(enteredOtp)
                    } else {
                        // Use Firebase Phone Auth
                        verifyFirebaseOTP(enteredOtp, context)
                    }
                }
            }
        }
    }

    private fun verifyFirebaseOTP(code: String, context: ComponentActivity) {
        // Use the verification ID stored when the code was sent
        val storedVerificationId = sharedPreferences.getString("FIREBASE_VERIFICATION_ID", "")

        // An empty id means no onCodeSent has stored one, so failure is reported without
        // contacting Firebase.
        if (!storedVerificationId.isNullOrEmpty()) {
            try {
                // getCredential can throw for bad arguments, and the catch turns that into a
                // verify Failure.
                val credential = PhoneAuthProvider.getCredential(storedVerificationId, code)
                signInWithPhoneAuthCredential(firebaseAuth, credential)
            } catch (e: Exception) {
                _otpResultState.value = ApiResult.Failure(e)
                hideProgressDialog()
            }
        } else {
            // No stored verification ID: report failure
            _otpResultState.value = ApiResult.Failure(
                Exception("Verification ID not found. Please try again.")
            )
            hideProgressDialog()
        }
    }

    fun hideProgressDialog() {
        showProgressDialog.value = false
    }

    /**
     * Runs on IO and sets Loading and the dialog again before collecting verifyOTP; the dialog
     * closes on the first result that is not Loading.
     */
    private fun signInWithCustomAPI(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _otpResultState.value = ApiResult.Loading
            showProgressDialog.value = true
            progressDialogMessage = "Verifying OTP..."

            loginRepository.verifyOTP(code).collect { otpResponse ->
                _otpResultState.value = otpResponse
                if (otpResponse !is ApiResult.Loading) {
                    hideProgressDialog()
                }
            }
        }
    }

    /**
     * Writes the given id under "device_id" with an asynchronous apply.
     */
    fun StoreDevId(deviceId: String) {
        val editor = sharedPreferences.edit()
        editor.putString("device_id", deviceId)
        editor.apply()
    }
}
