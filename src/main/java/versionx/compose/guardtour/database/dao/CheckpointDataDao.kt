/*
 * Room access to the checkpointData table: plain inserts, a lookup by string id, and a Flow that
 * re-emits the whole table on each change.
 */
package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.CheckpointData

@Dao
interface CheckpointDataDao {
    @Query("delete from checkpointData")
    fun clearAll()

    /**
     * With no conflict strategy set, a clashing key throws.
     */
    @Insert
    suspend fun insert(checkpointData: CheckpointData)

    @Query("select * from checkpointData where id=:checkpointId")
    suspend fun getCheckpointDataById(checkpointId: String):CheckpointData?

    @Query("SELECT * FROM checkpointData")
     fun getAllData(): Flow<List<CheckpointData>>
}
