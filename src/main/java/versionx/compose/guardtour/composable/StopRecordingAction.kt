/*
 * Reports the finished recording in the same way as SaveRecordingAction, then resets the view
 * model and dismisses.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class StopRecordingAction(private val onAudioRecorded: (String, String, String) -> Unit,
                          private val mediaInfo: JsonObject?,
                          private val viewModel: MediaRecordingViewModel,
                          private val onDismiss:() -> Unit) : Function0<Unit> {
    override fun invoke() {
        val audioTimestamp = System.currentTimeMillis().toString()
        // If mediaInfo is null or lacks "key", this throws before anything is reported, reset or
        // dismissed.
        val audioUuid = mediaInfo?.get("key")?.asString!!
        onAudioRecorded(audioTimestamp, audioUuid, viewModel.filePath.value)
        viewModel.resetRecording()
        onDismiss()
    }
}
