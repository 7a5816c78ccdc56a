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
    suspend fun insert(file: _updateData):Long

    @Insert
    suspend fun insert(imageList: List<_updateData>)

    @Update
    suspend fun update(file: _updateData)

    @Delete
    suspend fun delete(image: _updateData): Int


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
            existingDutyData.id          //Return existing ID
        }

    }

    @Query("SELECT * FROM _update_data where id=:localId")
    suspend fun getDataByLocalId(localId: Long):_updateData?

    @Query("SELECT * FROM _update_data where serverId=:serverId and sid=:sid")
    suspend fun getDataByServerId(serverId: Int, sid: Int):_updateData?

    @Query("Update _update_data set SQLId = :sqlId where id=:rowId and sync=:sync")
    suspend fun updateSQLId(sqlId: Int, rowId: Int, sync: Int)

    /**
     * Pending rows are those not yet synced, with no SQLId, whose ttl is still after currentTime.
     * Both values must be in the same time unit.
     */
    @Query("SELECT id FROM _update_data WHERE sync = 0 AND SQLId IS NULL AND ttl > :currentTime and sid=:sid")
    suspend fun getLogsWithSyncAndTTL(currentTime: Long, sid: Int): List<Long>

    /**
     * Neither sid nor sync is checked, so a row from any duty without an SQLId may be returned;
     * the list is empty when none exist.
     */
    @Query("SELECT * FROM _update_data WHERE SQLId IS NULL LIMIT 1")
    fun getLastData(): List<_updateData>

    /**
     * Matches on SQLId rather than the local id, so it only reaches rows after updateSQLId has set
     * it.
     */
    @Query("UPDATE _update_data SET sync = 1 WHERE SQLId = :id")
    suspend fun updateSync(id: Int)

    @Query("DELETE FROM _update_data WHERE id = :id and sid=:sid")
    suspend fun deleteLogById(id: Long, sid: Int)
}
