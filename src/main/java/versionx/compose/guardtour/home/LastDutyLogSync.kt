/*
 * Runs syncLastDutyLog under NonCancellable, so cancelling the caller's coroutine does not stop a
 * sync that has already started.
 */
package versionx.compose.guardtour.home

import com.google.gson.JsonObject

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.lastDutyLogSync(
    payload: JsonObject,
    dutyId: Int,
    lastDutySyncTime: Long
) {
    withContext(NonCancellable) {
        syncLastDutyLog(payload, dutyId, lastDutySyncTime)
    }
}
