// Stand-in for Firebase Authentication (com.google.firebase.auth): FirebaseAuth, FirebaseUser,
// AuthResult, AuthCredential, PhoneAuthCredential and the auth exceptions. A plain stand-in that
// signs in locally, written for this app's calls only; it is not the real library.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import org.json.JSONObject

class FirebaseAuth private constructor() {

    @Volatile
    private var user: FirebaseUser? = null

    val currentUser: FirebaseUser?
        get() = user

    /** Succeeds for any non-blank token; the user id is the token's "uid" claim when it has one. */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        if (token.isBlank()) {
            return Tasks.forException(
                FirebaseAuthInvalidCredentialsException("The custom token is blank.")
            )
        }
        return signedIn(FirebaseUser(uidFromToken(token)))
    }

    /** Phone credentials succeed only with the code that verifyPhoneNumber sent for their id. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        if (credential !is PhoneAuthCredential) {
            // Only phone credentials are accepted here, while the real FirebaseAuth also signs in
            // with email, Google and other provider credentials.
            return Tasks.forException(FirebaseAuthException("Unsupported credential."))
        }
        return try {
            val phone = PhoneAuthProvider.check(credential)
            signedIn(FirebaseUser("phone-" + phone.filter { it.isDigit() }))
        } catch (e: FirebaseException) {
            Tasks.forException(e)
        }
    }

    fun signOut() {
        user = null
    }

    private fun signedIn(newUser: FirebaseUser): Task<AuthResult> {
        user = newUser
        return Tasks.forResult(object : AuthResult {
            override val user: FirebaseUser? = newUser
        })
    }

    private fun uidFromToken(token: String): String {
        val parts = token.split('.')
        if (parts.size == 3) {
            try {
                val payload = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                val uid = JSONObject(String(payload, Charsets.UTF_8)).optString("uid")
                if (uid.isNotEmpty()) return uid
            } catch (ignored: Exception) {
            }
        }
        // A token with no readable uid claim still signs in here, under a uid made from its hash,
        // whereas Firebase rejects a malformed custom token.
        return "token-" + Integer.toHexString(token.hashCode())
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

open class FirebaseUser(val uid: String) {
    override fun toString(): String = "FirebaseUser(uid=$uid)"
}

interface AuthResult {
    val user: FirebaseUser?
}

abstract class AuthCredential

class PhoneAuthCredential(val verificationId: String?, val smsCode: String?) : AuthCredential() {
    override fun toString(): String = "PhoneAuthCredential(verificationId=$verificationId)"
}

open class FirebaseAuthException(message: String) : FirebaseException(message)

class FirebaseAuthInvalidCredentialsException(message: String) :
    FirebaseAuthException(message)
