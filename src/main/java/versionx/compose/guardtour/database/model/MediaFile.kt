package versionx.compose.guardtour.database.model

/**
 * imageTyp and sid accept null but start as "incident" and 0.
 */
data class MediaFile(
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
