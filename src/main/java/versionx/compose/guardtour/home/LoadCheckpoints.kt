package versionx.compose.guardtour.home

suspend fun HomeViewModel.loadCheckpoints() {

    _selectedDuty.value = dutyDao.getSelectedDuty()
    // Use the safe-call operator to handle nulls
    val dutyId = _selectedDuty.value?.dutyId
    // With no selected duty, _checkpoints keeps its previous value.
    if (dutyId != null) {
        _checkpoints.value = checkpointDao.getChkptByDutyId(dutyId)
    }
}
