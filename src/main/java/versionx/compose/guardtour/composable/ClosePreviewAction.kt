package versionx.compose.guardtour.composable

/**
 * Closes the live preview and resets the “captured video” state.
 */
class ClosePreviewAction(
    private val onVideoCaptured: (String) -> Unit,
    private val onClosePreview: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // The empty path clears any captured video before the preview closes.
        onVideoCaptured("")
        onClosePreview()
    }
}
