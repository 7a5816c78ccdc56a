package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.master

@Dao
interface masterDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: master)

    /**
     * Despite the name, this is a REPLACE insert: a row with the same primary key is deleted and
     * re-inserted, otherwise a new row is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(entry: master)

    @Query("delete from master")
    fun clearAll()

    @Delete
    suspend fun delete(entry: master): Int


    @Query("SELECT * FROM master WHERE id = :id and typ = 'duty' and sid =:sid")
    suspend fun getDutyDetailsBYId(id: Int, sid: Int): master?

    @Query("SELECT * FROM master WHERE id = :id and typ = 'chkpt' and sid =:sid")
    suspend fun getChkptDetailsBYId(id: Int, sid: Int): master?

    @Query("SELECT * FROM master WHERE typ = :mod")
    suspend fun getSitesByMod(mod: String): List<master>

    /**
     * Gives the duty's stored data object, read back through DataJsonConvertor.
     */
    @Query("SELECT data FROM master WHERE id = :id and typ = 'duty' and sid =:sid")
    /**
     * Not suspend, so Room rejects a call on the main thread unless main-thread queries are
     * allowed.
     */
    fun getDutyDataById(id: Int, sid: Int): JsonObject

    /**
     * Checkpoints whose refId array, stored as text like [401,402], holds this duty id.
     */
    @Query("SELECT * FROM master WHERE typ = 'chkpt' and (',' || trim(refId, '[]') || ',') LIKE ('%,' || :dutyId || ',%') and sid =:sid")
    suspend fun getCheckpointsForDuty(dutyId: Int, sid: Int): List<master>

    @Query("SELECT * FROM master where typ = 'duty' and sid =:sid")
    fun getAllDutyData(sid: Int): Flow<List<master>>

    /**
     * Only the checkpoint row matching both id and sid is removed.
     */
    @Query("DELETE FROM master WHERE id = :id and typ = 'chkpt' and sid =:sid")
    suspend fun deleteChkptById(id: Int, sid: Int)

    /**
     * Limited to one sid, so the same ids under another sid remain. An empty list deletes nothing.
     */
    @Query("DELETE FROM master WHERE id IN (:ids) AND typ = 'duty' AND sid = :sid")
    suspend fun deleteDutiesByIds(ids: List<Int>, sid: Int)

    @Query("SELECT * FROM master WHERE typ = :type AND sid =:sid")
    suspend fun getAllCheckpointsByType(type: String, sid: Int): List<master>

    /**
     * The data objects of every duty stored for this site.
     */
    @Query("SELECT data FROM master WHERE typ = 'duty' AND sid = :sid")
    suspend fun getDutyData(sid: Int): List<JsonObject> // Use `JsonObject` to directly map the result to objects

    @Query("SELECT id FROM master WHERE typ = 'duty' AND sid = :sid")
    suspend fun getAllDutyIds(sid: Int): List<Int>
}
