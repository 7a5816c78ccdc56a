/*
 * Walks each child of a snapshot of per-duty timestamps. For any duty whose remote timestamp is
 * newer than its stored one, it records the new time and asks the view model for that duty's
 * latest log.
 */
package versionx.compose.guardtour.home

import com.google.firebase.database.DataSnapshot

internal fun syncCheckpointLogData(
    snapshot: DataSnapshot,
    viewModel: HomeViewModel
) {
    val editor = viewModel.sharedPreferences.edit()
    snapshot.children.forEach { logSnapshot ->
        val logDutyId = logSnapshot.key
        val dutyIdTimestamp = logSnapshot.getValue(Long::class.java)

        if (logDutyId != null && dutyIdTimestamp != null) {
            val localTimestamp = viewModel.sharedPreferences.getLong("last_sync_time$logDutyId", 0L)

            // Only a strictly newer time triggers a fetch: remote 1700 against stored 1500
            // fetches, while equal values skip.
            if (dutyIdTimestamp > localTimestamp) {
                editor.putLong("last_sync_time$logDutyId", dutyIdTimestamp)
                viewModel.getLastDutyLog(
                    logDutyId.toInt(),
                    viewModel.sharedPreferences.getLong(
                        "last_master_data_sync_time$logDutyId",
                        0L
                    )
                )
            }
        }
    }
    editor.apply()
}
