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

    @Query("delete from MediaFile")
    fun clearAll()

    /**
     * Gives the oldest unsynced non-document file for this site, one row at a time. The flow
     * re-emits on changes and gives an empty list once all are synced.
     */
    @Query("SELECT * FROM MediaFile where sync = 0 and typ <> 'DOCUMENT' and sid=:sid ORDER BY id ASC LIMIT 1")
    fun getLastFile(sid: Int): Flow<List<MediaFile>>


    /**
     * Returns the number of rows changed; 0 means no row has that incidentId under this site.
     */
    @Query("UPDATE MediaFile SET serverIncidentId = :serverId WHERE incidentId = :localId and sid=:sid")
    fun updateServerIdForIncident(serverId: Int, localId: Int, sid: Int): Int

    @Query("UPDATE MediaFile SET sync = 1 WHERE id = :id and sid=:sid")
    fun updateSync(id: Int, sid: Int)
}
