/*
 * Adapts the three-argument recorded callback to a two-argument one, passing the captured
 * mediaInfo as the middle argument.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

internal inline fun onAudioRecordedCallback(
    crossinline onAudioRecorded: (uuid: String, recordingJson: JsonObject, audioPath: String) -> Unit,
    mediaInfo: JsonObject,
): (String, String) -> Unit = { timestamp: String, path: String ->
    onAudioRecorded(timestamp, mediaInfo, path)
}
