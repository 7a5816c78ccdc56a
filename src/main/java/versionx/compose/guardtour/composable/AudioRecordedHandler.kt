/*
 * Adapts a two-argument recorded-audio callback to the three-argument one by inserting mediaInfo's
 * "key" string as the middle argument.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class AudioRecordedHandler(private val onAudioRecorded: (String, String, String) -> Unit,
                           private val mediaInfo: JsonObject?) :
    (String, String) -> Unit {
    override fun invoke(audioTimestamp: String, audioPath: String) {
        // Throws if mediaInfo is null or has no "key".
        val audioUuid = mediaInfo?.get("key")?.asString!!
        onAudioRecorded(audioTimestamp, audioUuid, audioPath)
    }
}
