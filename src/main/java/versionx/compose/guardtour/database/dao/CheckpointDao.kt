/*
 * Room queries over the checkpoint table, where rows carry an id and a dutyId. Single-row lookups
 * return null when nothing matches, and getChkptsByDutyId with deleteChkpts lets a caller read a
 * duty's ids and then delete a chosen subset.
 */
package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import versionx.compose.guardtour.database.model.Checkpoint

@Dao
interface CheckpointDao {
    /**
     * REPLACE overwrites a row whose key clashes instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChkpt(chkpt: Checkpoint)

    @Update
    fun update(checkpoint: Checkpoint)

    @Query("delete from checkpoint")
    fun clearAll()

    @Query("SELECT * FROM checkpoint WHERE id = :id")
    fun getChkptByChkptID(id: Int): Checkpoint?

    @Query("select * from checkpoint where dutyId=:dutyId")
    fun getChkptByDutyId(dutyId: Int): List<Checkpoint>

    @Query("select * from checkpoint where id=:chkptId and dutyId=:dutyId")
    fun getChkptByChkptDutyID(chkptId: Int, dutyId: Int): Checkpoint?

    @Query("SELECT * FROM checkpoint")
    fun getAllChkpts():List<Checkpoint>

    @Query("SELECT id FROM checkpoint WHERE dutyId = :dutyId")
    suspend fun getChkptsByDutyId(dutyId: Int): List<Int>

    /**
     * Ids that belong to another duty are left untouched.
     */
    @Query("DELETE FROM checkpoint WHERE dutyId = :dutyId AND id IN (:checkpointIds)")
    suspend fun deleteChkpts(dutyId: Int, checkpointIds: List<Int>)


}
