/*
 * Compares each emitted duty timestamp with the stored "last_duty_sync_time" and checks whether
 * the site has any stored duty IDs. Duty master data is refreshed only when the timestamp is newer
 * or no IDs exist.
 */
package versionx.compose.guardtour.home

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class DutysMasterDataCollector (
    private val viewModel: HomeViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        Log.i("it:lastSync", "$value,${viewModel.sharedPreferences.getLong("last_duty_sync_time", 0)}")
        val areIdsPresent =
            viewModel.masterDao.getAllDutyIds(viewModel.sharedPreferences.getInt("site_id", 0)).isNotEmpty()
        if (value > viewModel.sharedPreferences.getLong("last_duty_sync_time", 0) || areIdsPresent.not()) {
            viewModel.dutyDao.getAllDutyLogs()
            // Collecting runs the refresh flow to completion before either sync below starts.
            viewModel.homeRepository.dutyMasterData(value).collect {
                Log.i("dutycall", "fetched successfully$it")
            }
            viewModel.syncDutyMasterData()
            viewModel.syncCheckpointlogData()
        }
    }
}
