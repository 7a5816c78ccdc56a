/*
 * Drives press-and-hold recording. A press starts recording when none is running. When the press
 * ends or is cancelled, it stops the recording, reports the result through onRecordStopAction and
 * clears showPlayPause.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.google.gson.JsonObject

suspend fun PressGestureScope.recordPressGesture(
    offset: Offset,
    viewModel: MediaRecordingViewModel,
    context: Context,
    fieldJson: JsonObject,
    onAudioRecorded: (String, JsonObject, String) -> Unit,
    mediaInfo: JsonObject,
    onDismiss: () -> Unit,
    showPlayPause: MutableState<Boolean>,
) {
    // Because of this guard, a press that lands while a recording is already running does not
    // start a second one.
    if (!viewModel.isRecording.value) {
        viewModel.startRecording(
            context,
            fieldJson,
            onAudioRecordedCallback(onAudioRecorded, mediaInfo),
            resetAndDismiss(viewModel, onDismiss),
        )
    }

    // Suspends until the finger lifts or the gesture is cancelled; the result is ignored, so the
    // stop below runs in both cases.
    this.tryAwaitRelease()
    if (viewModel.isRecording.value) {
        viewModel.stopRecording(fieldJson, onRecordStopAction(onAudioRecorded, mediaInfo, viewModel, onDismiss))
        showPlayPause.value = false
    }
}
