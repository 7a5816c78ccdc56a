/*
 * Room entity for log rows linked to a chkptId and dutyId; with no tableName given, Room names its
 * table after the class, and a localId of 0 lets Room assign the key on insert.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.JsonObject

@Entity
data class CheckPointLogs(
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0,
    val chkptId: Int,
    val serverId: Int = 0,
    val dutyId: Int,
    @TypeConverters(DataJsonConvertor::class)
    val jsonData: JsonObject? = null,
    val dt: Long,
    val sync: Boolean? = false
)
