/*
 * Room entity recording a media file attached to an incident by local and server ids, with paths
 * and a sync flag.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Id defaults to 0, so Room assigns a new key on insert; imageTyp defaults to incident.
 */
@Entity
data class MediaFile(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var incidentId: Int = 0,
    var serverIncidentId: Int = 0,
    var typ: String = "",
    var fieldId: String = "",
    var localPath: String? = null,
    var storagePath: String? = null,
    var dt: Long = 0,
    var sync: Boolean = false,
    var imageTyp: String? = "incident",
    var sid: Int? = 0
)
