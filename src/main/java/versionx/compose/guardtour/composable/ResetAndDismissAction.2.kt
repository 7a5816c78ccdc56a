package versionx.compose.guardtour.composable

/**
 * Resets the recorder state before closing the dialog.
 */
internal inline fun resetAndDismiss(
    viewModel: MediaRecordingViewModel,
    crossinline onDismiss: () -> Unit,
): () -> kotlin.Unit =
    {
        viewModel.resetRecording()
        onDismiss()
    }
