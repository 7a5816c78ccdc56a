/*
 * Handles Save on the audio recorder. If the view model holds a file path, it stops the recording
 * with a TimestampedAudioStopCallback that forwards to onAudioRecorded, then resets the view model
 * and closes. Otherwise it only shows a dialog through DialogManager.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject
import versionx.compose.guardtour.composables.DialogManager

class StopRecordingClickAction(
    private val viewModel: MediaRecordingViewModel,
    private val fieldJson: JsonObject,
    private val onDismiss: () -> Unit,
    private val onAudioRecorded: (id: String, mediaInfo: JsonObject?, mediaFile: String) -> Unit,
    private val mediaInfo: JsonObject
) : () -> Unit {
    override fun invoke() {
        // An empty filePath means nothing was recorded, so a dialog is shown and nothing is
        // dismissed.
        if (viewModel.filePath.value.isNotEmpty()) {
            // fieldJson is what stopRecording receives as mediaInfo, while the constructor's
            // mediaInfo goes to the callback.
            viewModel.stopRecording(
                mediaInfo = fieldJson,
                onDismiss = TimestampedAudioStopCallback(
                    onAudioRecorded = onAudioRecorded,
                    mediaInfo = mediaInfo,
                    viewModel = viewModel
                )
            )
            // Reset and dismiss run only after stopRecording has received its callback.
            viewModel.resetRecording()
            onDismiss()
        } else {
            DialogManager.showDialog("No audio found")
        }
    }
}
