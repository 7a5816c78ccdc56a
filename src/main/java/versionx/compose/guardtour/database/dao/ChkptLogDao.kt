package versionx.compose.guardtour.database.dao

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import versionx.compose.guardtour.database.model.CheckPointLogs

@Dao
interface ChkptLogDao {
    @Insert
    suspend fun insert(chkptLog: CheckPointLogs): Long

    @Query("delete from CheckPointLogs")
    fun clearAll()

    /**
     * Highest ID first, so this emits the newest log, or null when the table is empty, and again
     * after each table change.
     */
    @Query("SELECT * FROM CheckPointLogs ORDER BY localId DESC LIMIT 1")
    fun getLastFile(): LiveData<CheckPointLogs?>

   @Update
   suspend fun update(chkptLog: CheckPointLogs)

    @Query("SELECT * FROM CheckPointLogs WHERE serverId = :serverId")
    suspend fun getChkptByServerId(serverId: Int): CheckPointLogs?

    suspend fun insertOrUpdate(chkptLog: CheckPointLogs): Long {
        // Existing rows are matched on serverId, not on the local Room key.
        val existingLog = getChkptByServerId(chkptLog.serverId)
        return if (existingLog == null) {
            Log.d("VisitorRepository", "Inserting visitor : $chkptLog")
            insert(chkptLog) // Insert new log
        } else {
            // @Update matches on the primary key; without copying it the update would find no row
            // and change nothing.
            chkptLog.localId = existingLog.localId // Keep the existing Room ID
            update(chkptLog) // Update the existing one
            Log.d("VisitorRepository", "Update visitor : ${chkptLog}")

            // Both branches return a local row id: the new one from insert, or the one already
            // stored.
            existingLog.localId.toLong() // Return existing ID
        }
    }
}
