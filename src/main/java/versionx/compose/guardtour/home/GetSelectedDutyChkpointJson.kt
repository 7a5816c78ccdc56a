/*
 * Looks up the checkpoint JSON of the duty held in the Home model's _selectedDuty, keyed by that
 * duty's id, through the suspending userDao. Without a selected duty it logs and returns null
 * before touching the database.
 */
package versionx.compose.guardtour.home

import android.util.Log

suspend fun HomeViewModel.getSelectedDutyChkpointJson(): String? {
    // Get the login ID from SharedPreferences
    val loginId = sharedPreferences.getString("user_mob", "") // Default to empty if not set

    // Check if _selectedDuty.value and dutyId are valid
    val dutyId = _selectedDuty.value?.dutyId // Safely unwrap dutyId
    // Null here is indistinguishable from the DAO finding no checkpoint JSON.
    if (dutyId == null) {
        Log.e("doesChkpointDataExist", "_selectedDuty.value or dutyId is null")
        return null // Return null if dutyId is invalid
    }

    // Call the DAO method asynchronously and return the result
    return userDao.getChkpointJson(dutyId)
}
