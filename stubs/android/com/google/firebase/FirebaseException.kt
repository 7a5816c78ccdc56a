// Stand-in for com.google.firebase.FirebaseException (Firebase common), written for this app's
// calls only; it is not the real library.
package com.google.firebase

open class FirebaseException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
