// Stand-in for com.google.firebase.auth.PhoneAuthProvider and PhoneAuthOptions. There is no SMS:
// verifyPhoneNumber makes up a 6-digit code, remembers it for the verification id, and tests read
// it with PhoneAuthProvider.lastSmsCode(phoneNumber). Not the real library.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class PhoneAuthProvider private constructor() {

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    private class Sent(val phoneNumber: String, val code: String)

    companion object {
        private val sentById = ConcurrentHashMap<String, Sent>()
        private val lastCodeByPhone = ConcurrentHashMap<String, String>()
        private val random = SecureRandom()
        private val e164 = Regex("^\\+[1-9][0-9]{6,14}$")

        /** Calls back on the main looper: onCodeSent for a valid E.164 number, else onVerificationFailed. */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks
            val phone = options.phoneNumber
            // onVerificationCompleted is never called here, unlike Firebase, which calls it on
            // instant verification or automatic SMS retrieval.
            Handler(Looper.getMainLooper()).post {
                if (!e164.matches(phone)) {
                    callbacks.onVerificationFailed(
                        FirebaseAuthInvalidCredentialsException(
                            "The phone number is not a valid E.164 number: $phone"
                        )
                    )
                    return@post
                }
                val verificationId = UUID.randomUUID().toString()
                val code = String.format("%06d", random.nextInt(1_000_000))
                // A code stays valid here for as long as the process runs and is not used up by
                // check(), whereas Firebase verification codes expire.
                sentById[verificationId] = Sent(phone, code)
                lastCodeByPhone[phone] = code
                callbacks.onCodeSent(verificationId, ForceResendingToken())
            }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential {
            require(verificationId.isNotEmpty()) { "verificationId is empty" }
            require(smsCode.isNotEmpty()) { "smsCode is empty" }
            return PhoneAuthCredential(verificationId, smsCode)
        }

        /** For tests and runs: the code last "sent" to this number (as given to setPhoneNumber), or null. */
        @JvmStatic
        fun lastSmsCode(phoneNumber: String): String? = lastCodeByPhone[phoneNumber]

        /** Returns the phone number the credential verifies, or throws as a failed sign-in would. */
        internal fun check(credential: PhoneAuthCredential): String {
            val sent = credential.verificationId?.let { sentById[it] }
                ?: throw FirebaseAuthInvalidCredentialsException(
                    "The verification ID is invalid."
                )
            if (sent.code != credential.smsCode) {
                throw FirebaseAuthInvalidCredentialsException(
                    "The SMS verification code is invalid."
                )
            }
            return sent.phoneNumber
        }
    }
}

class PhoneAuthOptions private constructor(
    val phoneNumber: String,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    /** The auth, timeout and activity are accepted and ignored: the stand-in sends no SMS and shows nothing. */
    class Builder(auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this
        fun setActivity(activity: Activity): Builder = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            requireNotNull(phoneNumber) { "You must specify a phone number." },
            requireNotNull(callbacks) { "You must specify callbacks." },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}
