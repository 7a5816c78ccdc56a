package versionx.compose.guardtour.database.dao

import android.util.Log
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import versionx.compose.guardtour.database.model._updateData

@Dao
interface _updateDataDao {
    @Insert
    suspend fun insert(updateData: _updateData):Long

    @Insert
    suspend fun insert(updateDataList: List<_updateData>)

    @Update
    suspend fun update(updateData: _updateData)

    @Delete
    suspend fun delete(updateData: _updateData): Int


    suspend fun insertOrUpdate(dutyData: _updateData): Long {
        // The lookup key is serverId plus sid, and a null sid is queried as 0.
        val existingDutyData = getDataByServerId(dutyData.serverId , dutyData.sid ?:0)
        return if (existingDutyData == null) {
            Log.d("VisitorRepository", "Inserting visitor : $dutyData")
            insert(dutyData) // Insert new data
        } else {
            // @Update matches by primary key, so copying the stored id makes it overwrite that
            // row.
            dutyData.id = existingDutyData.id  // Keep the existing Room ID
            update(dutyData)                  // Update the existing data
            Log.d("VisitorRepository", "Update visitor : $dutyData")

            // Both branches return the local row id.
            existingDutyData.id.toLong()          //Return existing ID
        }

    }

    @Query("SELECT * FROM _updateData where id=:localId")
    suspend fun getDataByLocalId(localId: Long):_updateData?

    @Query("SELECT * FROM _updateData where serverId=:serverId and serverId<>0 and sid=:sid")
    suspend fun getDataByServerId(serverId: Int, sid: Int):_updateData?

    @Query("Update _updateData set serverId = :sqlId, sync=:sync where id=:rowId")
    suspend fun updateSQLId(sqlId: Int, rowId: Int, sync: Int)

    /**
     * Expired rows are those not yet synced, with no serverId, whose ttl is before currentTime.
     * Both values must be in the same time unit.
     */
    @Query("SELECT id FROM _updateData WHERE sync = 0 AND serverId = 0 AND ttl < :currentTime and sid=:sid")
    suspend fun getLogsWithSyncAndTTL(currentTime: Long, sid: Int): List<Long>

    /**
     * Neither sid nor sync is checked, so a row from any duty without a serverId may be returned;
     * the list is empty when none exist.
     */
    @Query("SELECT * FROM _updateData WHERE serverId = 0 LIMIT 1")
    fun getLastData(): List<_updateData>

    /**
     * Matches on the local id, the one the callers pass.
     */
    @Query("UPDATE _updateData SET sync = 1 WHERE id = :id")
    suspend fun updateSync(id: Int)

    @Query("DELETE FROM _updateData WHERE id = :id and sid=:sid")
    suspend fun deleteLogById(id: Long, sid: Int)
}
