/*
 * Handles a multi-permission request's result map, which holds one granted flag per permission.
 * Any true logs a grant, while all false or an empty map logs a denial.
 */
package versionx.compose.guardtour.incident

import android.util.Log

/**
 * Result of the location permission request. Either fine or coarse location counts as granted;
 * the outcome is only logged, since the incident is saved without "geo" when location is denied.
 */
internal val locationPermissionResult: (Map<String, Boolean>) -> Unit = { permissions ->
    if (permissions.values.any { it }) {
        Log.i("LocationPermission", "Location permission granted")
    } else {
        Log.i("LocationPermission", "Location permission denied")
    }
}
