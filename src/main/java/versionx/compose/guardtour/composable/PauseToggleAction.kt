/*
 * Each call reads isPaused and switches it: it calls resumeRecording when paused and
 * pauseRecording otherwise.
 */
package versionx.compose.guardtour.composable

class PauseToggleAction(
    private val viewModel: MediaRecordingViewModel
) : () -> Unit {
    override fun invoke() {
        if (viewModel.isPaused.value) {
            viewModel.resumeRecording()
        } else {
            viewModel.pauseRecording()
        }
    }
}
