/*
 * Flips recording between paused and running, choosing resume or pause from the view model's
 * isPaused flag.
 */
package versionx.compose.guardtour.composable

class TogglePauseAction(private val viewModel: MediaRecordingViewModel)  : Function0<Unit> {
    override fun invoke() {
        if (viewModel.isPaused.value) {
            viewModel.resumeRecording()
        } else {
            viewModel.pauseRecording()
        }
    }
}
