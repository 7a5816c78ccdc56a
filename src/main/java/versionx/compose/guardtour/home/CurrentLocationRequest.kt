/*
 * Gets the device's coordinates once location settings have been accepted. The class is itself a
 * (LocationSettingsResponse) -> Unit, so it can be passed in as a settings success listener, and
 * it ignores the response it receives. It asks the fused provider for a high-accuracy current fix
 * and falls back to the last known location when that fix is null. Each branch makes exactly one
 * call on callback.
 */
package versionx.compose.guardtour.home

import android.Manifest
import android.util.Log
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority

class CurrentLocationRequest(
    private val fusedLocationClient: FusedLocationProviderClient,
    private val callback: LocationCallback
) : (LocationSettingsResponse) -> Unit {
    /**
     * The annotation lets lint check that callers hold coarse or fine location permission before
     * invoking.
     */
    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION]
    )
    override fun invoke(locationSettingsResponse: LocationSettingsResponse) {
        // A null cancellation token means this request can't be cancelled from here. A success
        // carrying a null location is still a success, so it reaches the fallback below.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                location?.let {
                    Log.i("current location", location.toString())
                    callback.onLocationReceived(it.latitude, it.longitude)
                } ?: run {
                    // No current fix: fall back to the last known location
                    fusedLocationClient.lastLocation
                        .addOnSuccessListener { lastLocation ->
                            lastLocation?.let {
                                Log.i("last location", lastLocation.toString())
                                callback.onLocationReceived(it.latitude, it.longitude)
                            } ?: callback.onLocationError("Location not available.")
                        }
                        .addOnFailureListener { exception ->
                            callback.onLocationError("Error getting last location: ${exception.localizedMessage}")
                        }
                }
            }
            .addOnFailureListener { exception ->
                callback.onLocationError("Error requesting current location: ${exception.localizedMessage}")
            }
    }
}
