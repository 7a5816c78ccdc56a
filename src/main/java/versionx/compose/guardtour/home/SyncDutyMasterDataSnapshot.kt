package versionx.compose.guardtour.home

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.GenericTypeIndicator

/**
 * Writes each duty's master sync time from the snapshot into preferences. Child keys are duty ids
 * and child values are Long times.
 */
fun HomeViewModel.syncDutyMasterDataSnapshot(snapshot: DataSnapshot) {
    val editor = sharedPreferences.edit()
    snapshot.children.forEach { child ->
        val dutyId = child.key
        val lastMasterSyncTime = child.getValue(object : GenericTypeIndicator<Long>() {})

        if (dutyId != null && lastMasterSyncTime != null) {
            // Check if last_master_data_sync_timeXX is less than the current master sync time
            val currentMasterSyncTime = sharedPreferences.getLong("last_master_data_sync_time$dutyId", 0)
            // Also check if the master sync time is greater than last_sync_time
            val lastSyncTime = sharedPreferences.getLong("last_sync_time$dutyId", 0)

            // Stores only a time newer than both the saved master time and last_sync_time. Missing
            // keys read as 0, so any positive first value is stored.
            if (lastMasterSyncTime > currentMasterSyncTime && lastMasterSyncTime > lastSyncTime) {
                // Update last_master_data_sync_timeXX
                editor.putLong("last_master_data_sync_time$dutyId", lastMasterSyncTime)
            }
        }
    }
    // All puts are saved by one asynchronous apply.
    editor.apply()
}
