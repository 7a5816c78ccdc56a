/*
 * Compares one remote checkpoint timestamp with the stored one. When the remote one is newer, it
 * saves it, refetches checkpoints for every duty of the stored site, and then makes the checkpoint
 * call with that timestamp.
 */
package versionx.compose.guardtour.home

import android.util.Log

import com.google.firebase.database.DataSnapshot

internal suspend fun syncCheckpoints(snapshot: DataSnapshot, viewModel: HomeViewModel) {
    fun getLocalLastCheckpointTime(): Long {
        return viewModel.sharedPreferences.getLong("last_chkpoint_sync_time", 0L)
    }

    try {
        // A null snapshot value ends the sync quietly.
        val firebaseTimestamp = snapshot.getValue(Long::class.java) ?: return
        val localLastSync = getLocalLastCheckpointTime()

        if (firebaseTimestamp > localLastSync) {
            // The time is saved before any fetch, so if a fetch throws, the same timestamp will
            // not trigger a retry; the exception is only logged.
            viewModel.sharedPreferences.edit().putLong("last_chkpoint_sync_time", firebaseTimestamp)
                .apply()
            val dutyIds = viewModel.masterDao.getAllDutyIds(
                viewModel.sharedPreferences.getInt("site_id", 0)
            )
            dutyIds.forEach {
                viewModel.homeRepository.getChktsByDutyId(it)
            }
            viewModel.homeRepository.GETgt_checkpoint(firebaseTimestamp)
        }
    } catch (e: Exception) {
        Log.e("CheckpointSync", "Error syncing checkpoints: ${e.message}")
    }
}
