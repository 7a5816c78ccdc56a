/*
 * Fetches the "gt" incident form field definitions when an emitted timestamp is newer than the
 * stored "last_incident_sync_time", or when that time is still 0.
 */
package versionx.compose.guardtour.home

import kotlinx.coroutines.flow.FlowCollector

class FormDetailsCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        val lastIncidentSyncTime = viewModel.sharedPreferences.getLong("last_incident_sync_time", 0)
        if (value > viewModel.sharedPreferences.getLong("last_incident_sync_time", 0) || lastIncidentSyncTime == 0L) {
            viewModel.formRepository.getformFieldData("gt", "incident")
        }
    }
}
