/*
 * Holds one media item's URL and its type as plain strings.
 */
package versionx.compose.guardtour.Activity

data class MediaDetails(
    val url: String,
    val type: String
)
