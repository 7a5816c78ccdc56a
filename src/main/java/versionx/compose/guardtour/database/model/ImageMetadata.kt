/*
 * Immutable holder pairing a local file path with an id and a timestamp.
 */
package versionx.compose.guardtour.database.model

data class ImageMetadata(
    val localPath: String,
    val sqlId: Int,
    val timeStamp: Long
)
