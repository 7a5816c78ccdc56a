package versionx.compose.guardtour.database.model

import androidx.room.TypeConverters
import com.google.gson.JsonObject

/**
 * jsonData is stored as text through DataJsonConvertor; sync starts false.
 */
data class CheckPointLogs(
    var localId: Int = 0,
    val chkptId: Int,
    val serverId: Int = 0,
    val dutyId: Int,
    @TypeConverters(DataJsonConvertor::class)
    val jsonData: JsonObject? = null,
    val dt: Long,
    val sync: Boolean? = false
)
