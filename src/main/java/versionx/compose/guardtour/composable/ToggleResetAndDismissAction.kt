/*
 * A no-argument action that clears the view model's recording state and then runs onDismiss; it
 * holds no state of its own.
 */
package versionx.compose.guardtour.composable

class ToggleResetAndDismissAction(private val viewModel: MediaRecordingViewModel,
                                  private val onDismiss:() -> Unit) : Function0<Unit> {
    override fun invoke() {
        // Resets the view model before the dialog is dismissed.
        viewModel.resetRecording()
        onDismiss()
    }
}
