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
    suspend fun insert(file: master)

    /**
     * Despite the name, this is a REPLACE insert: a row with the same primary key is deleted and
     * re-inserted, otherwise a new row is added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(file: master)

    @Query("delete from duty_data")
    fun clearAll()

    @Delete
    suspend fun delete(image: master): Int


    @Query("SELECT * FROM duty_data WHERE id = :id and sid =:sid")
    suspend fun getDutyDetailsBYId(id: Int, sid: Int): master?

    @Query("SELECT * FROM duty_data WHERE id = :id and sid =:sid")
    suspend fun getChkptDetailsBYId(id: Int, sid: Int): master?

    @Query("SELECT * FROM duty_data WHERE mod = :mod")
    suspend fun getSitesByMod(mod: String): List<master>

    /**
     * The -> operator returns JSON text, so string values come back quoted, e.g. a name Gate
     * arrives as "Gate". The SQLite in use must support this operator.
     */
    @Query("""
    SELECT 
        chkpts->'$.id' AS id, 
        chkpts->'$.lat' AS lat, 
        chkpts->'$.lng' AS lng, 
        chkpts->'$.grace_time' AS grace_time, 
        chkpts->'$.name' AS name, 
        chkpts->'$.type' AS type, 
        chkpts->'$.deleted' AS deleted, 
        chkpts->'$.uid' AS uid, 
        chkpts->'$.scan_code' AS scan_code, 
        chkpts->'$.sequence_time' AS sequence_time, 
        chkpts->'$.sequence_order' AS sequence_order
    FROM duty_data WHERE id = :id and sid =:sid
""")
    /**
     * Not suspend, so Room rejects a call on the main thread unless main-thread queries are
     * allowed.
     */
    fun getDutyDataById(id: Int, sid: Int): JsonObject

    @Query("SELECT * FROM duty_data WHERE id = :dutyId and sid =:sid")
    suspend fun getCheckpointsForDuty(dutyId: Int, sid: Int): List<master>

    @Query("SELECT * FROM duty_data where sid =:sid")
    fun getAllDutyData(sid: Int): Flow<List<master>>

    /**
     * Only the row matching both id and sid is removed.
     */
    @Query("DELETE FROM duty_data WHERE id = :id and sid =:sid")
    suspend fun deleteChkptById(id: Int, sid: Int)

    /**
     * Limited to one sid, so the same ids under another sid remain. An empty list deletes nothing.
     */
    @Query("DELETE FROM duty_data WHERE id IN (:ids) AND sid = :sid")
    suspend fun deleteDutiesByIds(ids: List<Int>, sid: Int)

    @Query("SELECT * FROM duty_data WHERE type = :type AND sid =:sid")
    suspend fun getAllCheckpointsByType(type: String, sid: Int): List<master>

    /**
     * Plain columns are mixed with fields pulled from chkpts JSON. Readers must use these exact
     * aliases, e.g. chkpt_name without the s, beside chkpts_id.
     */
    @Query("""
    SELECT 
        id, 
        mod, 
        name, 
        siteLat, 
        siteLng, 
        avgCoord, 
        duty_gap, 
        status, 
        chkpts->'$.id' AS chkpts_id, 
        chkpts->'$.lat' AS chkpts_lat, 
        chkpts->'$.lng' AS chkpts_lng, 
        chkpts->'$.type' AS chkpts_type, 
        chkpts->'$.name' AS chkpt_name, 
        chkpts->'$.deleted' AS deleted,
        chkpts->'$.start_date' AS start_date,
        chkpts->'$.end_date' AS end_date,
        chkpts->'$.weekOffs' AS weekOffs
    FROM duty_data
    WHERE sid = :sid
""")
    suspend fun getDutyData(sid: Int): List<JsonObject> // Use `JsonObject` to directly map the result to objects

    @Query("SELECT id FROM duty_data WHERE sid = :sid")
    suspend fun getAllDutyIds(sid: Int): List<Int>
}
