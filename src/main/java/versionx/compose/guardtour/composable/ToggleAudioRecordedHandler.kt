/*
 * Adapts a two-argument audio callback to a three-argument one by reading mediaInfo's "key" as a
 * string and inserting it between the timestamp and the path.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

/**
 * Same as AudioRecordedHandler, declared as Function2.
 */
class ToggleAudioRecordedHandler(private val onAudioRecorded: (String, String, String) -> Unit,
                                 private val mediaInfo: JsonObject?) : Function2<String, String, Unit> {
    override fun invoke(audioTimestamp: String, audioPath: String) {
        // The !! throws when mediaInfo is null or has no "key" entry.
        val audioUuid = mediaInfo?.get("key")?.asString!!
        onAudioRecorded(audioTimestamp, audioUuid, audioPath)
    }
}
