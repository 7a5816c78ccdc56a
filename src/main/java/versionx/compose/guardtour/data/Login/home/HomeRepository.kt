/*
 * Declares the suspend operations over duty master data, checkpoints and locally stored log rows.
 * Several return a Flow for callers to collect results or sync timestamps, while others return
 * lists or Unit once finished.
 */
package versionx.compose.guardtour.data.Login.home

import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.CheckpointData
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.utils.ApiResult

interface HomeRepository {

    suspend fun dutyMasterData(time: Long): Flow<ApiResult<Any?>>

    suspend fun getChktsByDutyId(dutyId: Int)

    suspend fun saveDutyInfo(data: _updateData)

    suspend fun listenSyncNode(module: String): Flow<Long>
    suspend fun listenSyncNodeForRespective(module: String): Flow<Long>
    suspend fun deleteLogById(uploadId: Long): Unit
    suspend fun getLogsWithSyncAndTTL(currentTime: Long): List<Long>
    /**
     * The nullable return lets an implementation report null separately from an empty list.
     */
    suspend fun GETgt_checkpoint(time: Long): List<CheckpointData>?
    suspend fun getLastLog(): List<_updateData>

}
