/*
 * Receives either a latitude/longitude pair or an error description.
 */
package versionx.compose.guardtour.home

interface LocationCallback {
    fun onLocationReceived(latitude: Double, longitude: Double)
    fun onLocationError(error: String)
}
