/*
 * Connects a LocationCallback to a suspended coroutine. A received fix resumes it with a latitude
 * and longitude pair, and an error resumes it with an Exception carrying the error text.
 */
package versionx.compose.guardtour.home

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LocationResultCallback(
    private val continuation: Continuation<Pair<Double, Double>?>
) : LocationCallback {
    override fun onLocationReceived(latitude: Double, longitude: Double) {
        continuation.resume(Pair(latitude, longitude))
    }

    override fun onLocationError(error: String) {
        continuation.resumeWithException(Exception(error))
    }
}
