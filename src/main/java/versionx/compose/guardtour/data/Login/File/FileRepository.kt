/*
 * Sets the contract for storing, reading, changing and uploading MediaFile records. Callers depend
 * on this interface, so any backing store can be swapped in.
 */
package versionx.compose.guardtour.data.Login.File

import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.database.model.MediaFile

interface FileRepository {

    /**
     * The call suspends, then returns a Flow that gives a new list on each change.
     */
    suspend fun getLastFile(): Flow<List<MediaFile>>

    suspend fun insertFile(mediaFile: MediaFile)

    suspend fun updateFile(mediaFile: MediaFile)

    suspend fun deleteFile(mediaFile: MediaFile)

    suspend fun uploadFile(mediaFile: MediaFile)

    suspend fun saveToLocalDb(mediaFile: MediaFile)


}
