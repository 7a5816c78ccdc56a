/*
 * Reports a finished recording as three strings: the current epoch time in milliseconds, the "key"
 * from mediaInfo and the view model's filePath.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class SaveRecordingAction(private val onAudioRecorded: (String, String, String) -> Unit,
                          private val mediaInfo: JsonObject?,
                          private val viewModel: MediaRecordingViewModel) : Function0<Unit> {
    override fun invoke() {
        val audioTimestamp = System.currentTimeMillis().toString()
        // Throws if mediaInfo is null or lacks "key".
        val audioUuid = mediaInfo?.get("key")?.asString!!
        onAudioRecorded(audioTimestamp, audioUuid, viewModel.filePath.value)
    }
}
