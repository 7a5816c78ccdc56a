/*
 * Contract for storing incident records, either as _updateData rows or as raw Gson JsonObject
 * payloads.
 */
package versionx.compose.guardtour.data.Login.incident

import com.google.gson.JsonObject
import versionx.compose.guardtour.database.model._updateData

interface IncidentRepository {

    suspend fun saveIncidentData(data: _updateData): Unit

    suspend fun saveIncidentToLocal(data: JsonObject): Unit

}
