/*
 * Immutable record of six required fields: three strings and three integers.
 */
package versionx.compose.guardtour.database.model

data class MediaInfo(
    val nm: String,
    val col : Int,
    val dur : Int,
    val key: String,
    val typ: String,
    val ord: Int
)
