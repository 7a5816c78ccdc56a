package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonArray

/**
 * Rows go to the formFields table; a zero id lets Room generate the key.
 */
@Entity(tableName = "formFields")
data class formFields(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val formId: String,
    val data:  JsonArray? = null,
    var sid:Int? = 0
)
