/*
 * Declares two overloads of the same composable for two dialogs, differing in the shape of their
 * callback. The JsonObject overload delegates to RecordingSurfaceContent. The String overload
 * builds its own panel from action objects that share one view model and one showPlayPause state.
 * @JvmName keeps their JVM signatures distinct, since both erase to the same parameter types.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

/**
 * Audio capture for HomeMediaRecordingDialog: the field JSON drives the recorder ("key", "dur"),
 * and onAudioRecorded gets (timestamp, mediaInfo, path).
 */
@Composable
fun AudioCaptureContent(
    viewModel: MediaRecordingViewModel,
    context: Context,
    fieldInfo: JsonObject?,
    onAudioRecorded: (String, JsonObject, String) -> Unit,
    mediaInfo: JsonObject?,
    onDismiss: () -> Unit
) {
    // The audio branch is only reached with a field, so both objects are present here.
    RecordingSurfaceContent(
        viewModel = viewModel,
        context = context,
        fieldJson = fieldInfo!!,
        onAudioRecorded = { id, info, path -> onAudioRecorded(id, info!!, path) },
        mediaInfo = mediaInfo!!,
        onDismiss = onDismiss
    ).invoke()
}

/**
 * Audio capture for MediaRecordingDialog: mediaInfo drives the recorder ("key", "dur"), and
 * onAudioRecorded gets (timestamp, key, path).
 */
@JvmName("AudioCaptureContentByKey")
@Composable
fun AudioCaptureContent(
    viewModel: MediaRecordingViewModel,
    context: Context,
    fieldInfo: JsonObject?,
    onAudioRecorded: (String, String, String) -> Unit,
    mediaInfo: JsonObject?,
    onDismiss: () -> Unit
) {
    // Set while a recording started from the button is running; the gesture clears it on release.
    val showPlayPause = remember { mutableStateOf(false) }

    // The surface only adds padding, the theme's medium shape and the surface color around the
    // panel.
    Surface(
        modifier = Modifier.padding(16.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface
    ) {
        // The press gesture and the record toggle get the same showPlayPause state, which is how
        // one can clear what the other set. Both also get onAudioRecorded. Pause takes only the
        // view model, while cancel and save also take onDismiss.
        AudioRecorderPanel(
            viewModel = viewModel,
            onPress = {
                RecordPressGestureHandler(viewModel, context, mediaInfo, onDismiss, onAudioRecorded, showPlayPause)(this)
            },
            onPauseToggle = PauseToggleAction(viewModel),
            pauseIcon = { RecordingPauseIcon(viewModel)() },
            onRecordToggle = RecordToggleAction(viewModel, mediaInfo, onDismiss, context, onAudioRecorded, showPlayPause),
            onCancel = CancelRecordingAction(viewModel, onDismiss),
            onSave = RecordDialogStopRecordingAction(viewModel, mediaInfo, onDismiss, context, onAudioRecorded)
        )
    }
}
