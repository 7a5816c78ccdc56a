package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import versionx.compose.guardtour.database.model._user

@Dao
interface _userDao {
    @Insert
    suspend fun insert(file: _user)

    @Update
    suspend fun update(file: _user)

    /**
     * Returns the number of rows removed, 0 when the row is absent.
     */
    @Delete
    suspend fun delete(image: _user): Int

    @Query("SELECT * FROM _user where dutyId=:dutyId")
    suspend fun getUserData(dutyId:Int):_user?

    /**
     * Returns the raw chkpointJson text for the duty; parsing is left to the caller.
     */
    @Query("SELECT chkpointJson FROM _user where dutyId=:dutyId")
    suspend fun getChkpointJson(dutyId: Int):String?
}
