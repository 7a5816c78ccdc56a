/*
 * Copies each emitted list of master rows into the view model's _dutysData, replacing the previous
 * list, and logs it.
 */
package versionx.compose.guardtour.home

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import versionx.compose.guardtour.database.model.master

class DutyLogsCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<List<master>> {
    override suspend fun emit(value: List<master>) {
        viewModel._dutysData.value = value
        Log.i("duty Data", value.toString())
    }
}
