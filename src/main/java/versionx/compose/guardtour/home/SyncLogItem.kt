/*
 * Routes one changed log item: a sync value of 0 goes to the duty save, and any other value goes
 * to incident storage.
 */
package versionx.compose.guardtour.home

import android.util.Log

import versionx.compose.guardtour.database.model._updateData

internal suspend fun syncLogItem(logItem: _updateData, viewModel: HomeViewModel) {
    if (logItem.sync == 0) {
        viewModel.homeRepository.saveDutyInfo(logItem)
    } else {
        viewModel.incidentRepository.saveIncidentData(logItem)
    }
    Log.i("listener triggered", logItem.toString())
}
