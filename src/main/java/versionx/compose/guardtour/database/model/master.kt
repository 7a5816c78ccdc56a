package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * pId is the Room key; id is unique only together with typ and sid.
 */
@Entity(tableName = "master", indices = [Index(value = ["id", "typ", "sid"], unique = true)])
data class master(
    @PrimaryKey(autoGenerate = true)
    var pId: Int = 0,
    var id: Int,
    var data: JsonObject?,
    var refId: JsonArray?,
    var dt: Long,
    var typ: String?,
    var sid: Int? = 0,

)
