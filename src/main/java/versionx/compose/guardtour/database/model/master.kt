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
    var id: Int = 0,
    var data: JsonObject? = null,
    var refId: JsonArray? = null,
    var dt: Long = 0,
    var typ: String? = null,
    var sid: Int? = 0,

)
