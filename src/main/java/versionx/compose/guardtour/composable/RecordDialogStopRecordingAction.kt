/*
 * Finishes an audio recording and passes a timestamp, the media key and the file path to
 * onAudioRecorded; with no file it only shows a toast.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import android.widget.Toast

import com.google.gson.JsonObject

internal class RecordDialogStopRecordingAction(
    private val viewModel: MediaRecordingViewModel,
    private val mediaInfo: JsonObject?,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val onAudioRecorded: (String, String, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (viewModel.filePath.value.isNotEmpty()) {
            // filePath is read when this callback runs, and a null mediaInfo or a missing "key"
            // throws there.
            viewModel.stopRecording(mediaInfo) {
                onAudioRecorded(
                    System.currentTimeMillis().toString(),
                    mediaInfo?.get("key")?.asString!!,
                    viewModel.filePath.value
                )
            }
            viewModel.resetRecording()
            onDismiss()
        } else {
            // Nothing is stopped or reset on this branch, and onDismiss is not called.
            Toast.makeText(context, "No audio found", Toast.LENGTH_SHORT).show()
        }
    }
}
