/*
 * Adapts a (timestamp, path) callback to the three-argument onAudioRecorded by inserting the fixed
 * mediaInfo between the timestamp and the path.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class AudioPathRecordedForwarder(
    private val onAudioRecorded: (String, JsonObject?, String) -> Unit,
    private val mediaInfo: JsonObject
) : (String, String) -> Unit {
    override fun invoke(timestamp: String, path: String) {
        onAudioRecorded(timestamp, mediaInfo, path)
    }
}
