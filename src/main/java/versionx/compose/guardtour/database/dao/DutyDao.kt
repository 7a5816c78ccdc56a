/*
 * Room access to the duty_logs table, keyed by dutyId, with an isSelected flag that marks the
 * current duty. To keep only one duty selected, setAllDutiesNotSelected must run before
 * updateIsSelected. getSelectedDuty returns just one row even if several are flagged.
 */
package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.Duty

@Dao
interface DutyDao {
    @Insert
    fun insertDutyLog(dutyLog: Duty)

    @Query("UPDATE duty_logs SET isSelected = 1 WHERE dutyId = :id")
    suspend fun updateIsSelected(id: Int)

    @Query("UPDATE duty_logs SET isSelected = 0")
    suspend fun setAllDutiesNotSelected()

    @Update
    fun update(dutyLog: Duty)

    @Query("delete from duty_logs")
    fun clearAll()

    @Query("SELECT dutyId FROM duty_logs")
    suspend fun getAllDutyIds(): List<Int>

    /**
     * Returns null when no duty has that id.
     */
    @Query("SELECT * FROM duty_logs WHERE dutyId = :id")
    fun getDutyDetailsBYId(id: Int): Duty?

    @Query("SELECT * FROM duty_logs where isSelected = 1 LIMIT 1")
    suspend fun getSelectedDuty():Duty?

    @Query("SELECT * FROM duty_logs")
    fun getAllDutyLogs(): Flow<List<Duty>>

    @Query("DELETE FROM duty_logs WHERE dutyId IN (:ids)")
    suspend fun deleteDutiesByIds(ids: List<Int>)
}
