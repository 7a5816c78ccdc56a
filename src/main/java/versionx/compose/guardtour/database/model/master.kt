package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * pId is the Room key, and id has no uniqueness constraint here.
 */
@Entity(tableName = "master")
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
