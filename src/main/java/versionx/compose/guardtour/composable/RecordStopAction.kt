/*
 * Builds the action run after recording stops. It reports viewModel.filePath with the current time
 * in milliseconds as the id, then resets the view model and dismisses, reading the path before the
 * reset.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

internal inline fun onRecordStopAction(
    crossinline onAudioRecorded: (uuid: String, recordingJson: JsonObject, audioPath: String) -> Unit,
    mediaInfo: JsonObject,
    viewModel: MediaRecordingViewModel,
    crossinline onDismiss: () -> Unit,
): () -> kotlin.Unit =
    {
        onAudioRecorded(
            System.currentTimeMillis().toString(),
            mediaInfo,
            viewModel.filePath.value,
        )
        viewModel.resetRecording()
        onDismiss()
    }
