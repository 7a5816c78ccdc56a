package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import versionx.compose.guardtour.database.model.FieldOptions

@Dao
interface FieldOptionDao {
    /**
     * Plain insert, so a duplicate primary key throws.
     */
    @Insert
    fun insertFieldOptionData(fieldOption:  FieldOptions)

    @Update
    fun updateFieldOption(fieldOption: FieldOptions)

    /**
     * Returns every option stored for this site, or an empty list when there are none.
     */
    @Query("SELECT * FROM FieldOptions where sid = :sid")
    fun getFieldOptions(sid: Int):List<FieldOptions>

    @Query("SELECT * FROM FieldOptions WHERE fieldKey = :fieldKey and sid = :sid")
    fun getFieldOptionByKey(fieldKey: String, sid: Int):FieldOptions?

    @Query("delete from FieldOptions")
    fun clearAll()
}
