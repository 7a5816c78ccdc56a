/*
 * Room entity storing a nullable Gson JSON object with an integer sync state; data and ttl have no
 * defaults, so callers must pass them.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity
data class _updateData (
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var data: JsonObject?,
    var sync: Int = 0,
    var ttl: Long?,
    var serverId: Int = 0,
    var sid: Int? = 0
)
