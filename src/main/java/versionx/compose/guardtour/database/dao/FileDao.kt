package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.MediaFile

@Dao
interface FileDao {
    @Insert
    suspend fun insert(file: MediaFile):Long

    @Insert
    suspend fun insert(imageList: List<MediaFile>)

    @Update
    suspend fun update(file: MediaFile): Int

    @Delete
    suspend fun delete(image: MediaFile): Int

    @Query("delete from media_files")
    fun clearAll()

    /**
     * Gives the oldest unsynced non-document file for this duty, one row at a time. The flow
     * re-emits on changes and gives an empty list once all are synced.
     */
    @Query("SELECT * FROM media_files where sync = 0 and pictype <> 'DOCUMENT' and duty_id=:sid ORDER BY localId ASC LIMIT 1")
    fun getLastFile(sid: Int): Flow<List<MediaFile>?>


    /**
     * Returns the number of rows changed; 0 means no row has that localId under this duty.
     */
    @Query("UPDATE media_files SET server_id = :serverId WHERE localId = :localId and duty_id=:sid")
    fun updateServerIdForIncident(serverId: Int, localId: Int, sid: Int): Int

    @Query("UPDATE media_files SET sync = 1 WHERE localId = :id and duty_id=:sid")
    fun updateSync(id: Int, sid: Int)
}
