package versionx.compose.guardtour.database.model

import com.google.gson.JsonObject

/**
 * data and ttl have no defaults, so callers must pass them, even null.
 */
data class _updateData (
    var id: Int = 0,
    var data: JsonObject?,
    var sync: Int = 0,
    var ttl: Long?,
    var serverId: Int = 0,
    var sid: Int? = 0
)
