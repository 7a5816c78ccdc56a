/*
 * Room entity holding a JSON array per fieldKey, stored as text through Converters.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.JsonArray

@Entity(tableName = "FieldOptions")
data class FieldOptions(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val fieldKey: String,
    @TypeConverters(Converters::class)
    val data: JsonArray? = null,
    var sid: Int? = 0
)
