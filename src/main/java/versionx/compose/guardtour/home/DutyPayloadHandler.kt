/*
 * Acts as a (JsonObject) -> Unit callback for a page payload. When newDuty is true it first
 * refreshes checkpoint data for the selected duty. With no duty selected it only shows a toast.
 * Otherwise it asks for any missing location and camera permissions, then asks for location
 * services to be turned on, and starts scanning only after both checks pass.
 */
package versionx.compose.guardtour.home

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import versionx.compose.guardtour.utils.isLocationEnabled
import versionx.compose.guardtour.utils.requestEnableLocation

class DutyPayloadHandler(
    private val homeViewModel: HomeViewModel,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val locationPermissionGranted: MutableState<Boolean>,
    private val coarseLocationGranted: MutableState<Boolean>,
    private val cameraPermissionGranted: MutableState<Boolean>
) : (JsonObject) -> Unit {
    override fun invoke(payload: JsonObject) {
        // The payload must carry a boolean newDuty key.
        val newDuty = payload["newDuty"].asBoolean
        if (newDuty) {
            homeViewModel.updateChkptData(
                homeViewModel.getSharedPreferenceIntValue("selected_duty").toString()
            )
        }

        if (homeViewModel.getSharePreferenceIntValue("selected_duty") == 0) {
            Toast.makeText(context, "Please select duty", Toast.LENGTH_SHORT).show()
        } else {
            val permissionsToGrant = mutableListOf<String>()
            // Location is requested only when neither fine nor coarse access is granted, and both
            // are asked for together.
            if (!locationPermissionGranted.value &&
                !coarseLocationGranted.value) {
                permissionsToGrant.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissionsToGrant.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (!cameraPermissionGranted.value) {
                permissionsToGrant.add(Manifest.permission.CAMERA)
            }
            // Scanning does not start on this path; the launcher's result map goes to whatever
            // callback registered it.
            if (permissionsToGrant.isNotEmpty()) {
                permissionLauncher.launch(permissionsToGrant.toTypedArray())
            } else {
                // Permissions alone are not enough, because scanning also needs location services
                // switched on.
                if (!isLocationEnabled(context)) {
                    Toast.makeText(
                        context, "Please enable location services",
                        Toast.LENGTH_LONG
                    ).show()
                    requestEnableLocation(context)
                } else {
                    homeViewModel.startScanning(context)
                }
            }
        }
    }
}
