/*
 * Resets the view model's recording state first, then calls the caller's onDismiss.
 */
package versionx.compose.guardtour.composable

class ResetRecordingAndDismiss(
    private val viewModel: MediaRecordingViewModel,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.resetRecording()
        onDismiss()
    }
}
