/*
 * Switches recording on or off with each call, choosing by the view model's isRecording flag.
 * Starting shows the pause/resume control. Stopping passes a SaveRecordingAction that reports the
 * file, then hides the control, dismisses and resets.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

class RecordToggleAction(private val viewModel: MediaRecordingViewModel,
                         private val mediaInfo: JsonObject?,
                         private val onDismiss: () -> Unit,
                         private val context: Context,
                         private val onAudioRecorded: (String, String, String) -> Unit,
                         private val showPlayPause: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        if (viewModel.isRecording.value) {
            // SaveRecordingAction only reports the recording and neither resets nor dismisses, so
            // this branch does both below.
            viewModel.stopRecording(mediaInfo, SaveRecordingAction(onAudioRecorded, mediaInfo, viewModel))
            showPlayPause.value = false // Hide pause/resume button
            onDismiss()
            viewModel.resetRecording()
        } else {
            viewModel.startRecording(context, mediaInfo, ToggleAudioRecordedHandler(onAudioRecorded, mediaInfo), ToggleResetAndDismissAction(viewModel, onDismiss))
            showPlayPause.value = true
        }
    }
}
