/*
 * Resets the view model's recording and then calls onDismiss. The same steps are offered as a
 * class and as a lambda factory.
 */
package versionx.compose.guardtour.composable

class ResetAndDismissAction(private val viewModel: MediaRecordingViewModel,
                            private val onDismiss: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        viewModel.resetRecording()
        onDismiss()
    }
}

/**
 * crossinline lets onDismiss be captured inside the returned lambda.
 */
internal inline fun resetAndDismiss(
    viewModel: MediaRecordingViewModel,
    crossinline onDismiss: () -> Unit,
): () -> kotlin.Unit =
    {
        viewModel.resetRecording()
        onDismiss()
    }
