/*
 * Toggles an active recording between paused and resumed, using isPausedState to decide the
 * direction, and does nothing while isRecordingState is false.
 */
package versionx.compose.guardtour.composable

import androidx.camera.video.Recording
import androidx.compose.runtime.MutableState

/**
 * Pauses/resumes the in-progress recording and updates pause state accordingly.
 */
class PauseResumeAction(
    private val isRecordingState: MutableState<Boolean>,
    private val isPausedState: MutableState<Boolean>,
    private val recordingState: MutableState<Recording?>
) : () -> Unit {

    override fun invoke() {
        if (isRecordingState.value) {
            if (isPausedState.value) {
                // If recordingState holds null, no recording call is made, but the pause flag
                // below still flips.
                recordingState.value?.resume()
                isPausedState.value = false
            } else {
                recordingState.value?.pause()
                isPausedState.value = true
            }
        }
    }
}
