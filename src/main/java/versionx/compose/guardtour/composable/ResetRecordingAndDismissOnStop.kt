/*
 * Resets the recording state, then calls onDismiss. Its body matches ResetRecordingAndDismiss.
 */
package versionx.compose.guardtour.composable

class ResetRecordingAndDismissOnStop(
    private val viewModel: MediaRecordingViewModel,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.resetRecording()
        onDismiss()
    }
}
