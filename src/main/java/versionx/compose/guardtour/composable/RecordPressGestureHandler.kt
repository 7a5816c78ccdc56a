package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.google.gson.JsonObject

/**
 * Press-and-hold handler for a pointerInput block: recording lasts only while the finger stays
 * down.
 */
class RecordPressGestureHandler(
    private val viewModel: MediaRecordingViewModel, // Access to audio recording logic
    private val context: Context, // Android context
    private val mediaInfo: JsonObject?, // Media metadata
    private val onDismiss: () -> Unit, // Callback for dismiss event
    private val onAudioRecorded: (String, String, String) -> Unit, // Callback for audio recording completion
    private val showPlayPause: MutableState<Boolean> // State to manage Play/Pause visibility
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onPress = {
                // Recording runs while the press is held
                if (!viewModel.isRecording.value) {
                    viewModel.startRecording(
                        context,
                        mediaInfo,
                        AudioRecordedHandler(onAudioRecorded, mediaInfo),
                        ResetAndDismissAction(viewModel, onDismiss)
                    )
                }

                tryAwaitRelease()

                if (viewModel.isRecording.value) {
                    // Runs only if the view model still reports recording once the press ends.
                    viewModel.stopRecording(mediaInfo, StopRecordingAction(onAudioRecorded, mediaInfo, viewModel, onDismiss))
                    showPlayPause.value = false
                }
            }
        )
    }
}
