/*
 * Gives one tap action that starts or stops recording, chosen by isRecording at the moment of the
 * tap. On stop it hands the view model a saver that reports the file, hides the play/pause
 * controls, dismisses and resets the recording state. On start it hands over a forwarder for the
 * recorded path and a reset-then-dismiss callback, then shows the controls.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

class RecordingToggleAction(
    private val viewModel: MediaRecordingViewModel,
    private val fieldJson: JsonObject,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val onAudioRecorded: (id: String, mediaInfo: JsonObject?, mediaFile: String) -> Unit,
    private val mediaInfo: JsonObject,
    private val showPlayPause: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (viewModel.isRecording.value) {
            // The view model gets fieldJson as its mediaInfo, while the caller's mediaInfo travels
            // only inside the callbacks.
            viewModel.stopRecording(
                mediaInfo = fieldJson,
                onDismiss = TimestampedAudioSaver(
                    onAudioRecorded = onAudioRecorded,
                    mediaInfo = mediaInfo,
                    viewModel = viewModel
                )
            )
            showPlayPause.value = false
            onDismiss()
            // Resetting runs last, after stopRecording has already received the saver that reads
            // filePath.
            viewModel.resetRecording()
        } else {
            viewModel.startRecording(
                context = context,
                mediaInfo = fieldJson,
                onAudioRecorded = AudioPathRecordedForwarder(
                    onAudioRecorded = onAudioRecorded,
                    mediaInfo = mediaInfo
                ),
                onDismiss = ResetRecordingAndDismiss(
                    viewModel = viewModel,
                    onDismiss = onDismiss
                )
            )
            // The controls appear as soon as startRecording returns, whether or not recording has
            // actually begun.
            showPlayPause.value = true
        }
    }
}
