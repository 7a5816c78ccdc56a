package versionx.compose.guardtour.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.google.gson.JsonArray
import versionx.compose.guardtour.database.model.formFields

@Dao
interface FieldDao {
    @Insert
    fun insertformData(formFields: formFields)

    @Update
    fun update(formFields: formFields)

    /**
     * Rows are keyed by form id together with site id.
     */
    @Query("SELECT * FROM formFields WHERE formId = :formId and sid = :sid")
    fun getFields(formId: String, sid: Int): formFields

    /**
     * Only the data column is read. Mapping it to JsonArray needs a type converter; the
     * result is null when no row matches.
     */
    @Query("SELECT data FROM formFields WHERE formId = :formId and sid = :sid")
    suspend fun getDataByFormId(formId: String, sid: Int): JsonArray?

    @Query("delete from formFields")
    fun clearAll()
}
