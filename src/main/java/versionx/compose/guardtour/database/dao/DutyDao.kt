package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.Duty

@Dao
interface DutyDao {
    /**
     * No conflict strategy, so an existing primary key makes this insert throw.
     */
    @Insert
    fun insertDutyLog(dutyLog: Duty)

    /**
     * Only this duty's flag is set; others keep theirs. Clear all first if only one duty should be
     * selected, since getSelectedDuty returns just one.
     */
    @Query("UPDATE duty SET is_selected = 1 WHERE duty_id = :id")
    suspend fun updateIsSelected(id: Int)

    @Query("UPDATE duty SET is_selected = 0")
    suspend fun setAllDutiesNotSelected()

    @Update
    fun update(dutyLog: Duty?)

    @Query("delete from duty")
    fun clearAll()

    @Query("SELECT duty_id FROM duty")
    suspend fun getAllDutyIds(): List<Int>

    @Query("SELECT * FROM duty WHERE duty_id = :id")
    fun getDutyDetailsBYId(id: Int): Duty?

    @Query("SELECT * FROM duty where is_selected = 1 LIMIT 1")
    suspend fun getSelectedDuty():Duty?

    @Query("SELECT * FROM duty")
    fun getAllDutyLogs(): Flow<List<Duty>>

    /**
     * An empty id list deletes nothing.
     */
    @Query("DELETE FROM duty WHERE duty_id IN (:ids)")
    suspend fun deleteDutiesByIds(ids: List<Int>)
}
