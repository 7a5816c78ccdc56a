/*
 * Plain mutable record tying an image to a visitor by local and server ids, with file paths and a
 * sync flag.
 */
package versionx.compose.guardtour.database.model

data class Image(
    var id: Int = 0,
    var visitorId: Int = 0,
    var serverVisitorId: Int = 0,
    var key: String? = "",
    var fieldId: String = "",
    var localPath: String? = null,
    var storagePath: String? = null,
    var dt: Long = 0,
    var sync: Boolean = false
)
