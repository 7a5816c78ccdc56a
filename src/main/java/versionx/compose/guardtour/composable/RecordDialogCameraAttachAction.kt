/*
 * Closes the source choice and opens the camera preview for attaching, as a no-argument callback
 * for the record dialog.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogCameraAttachAction(
    private val showSourceSelection: MutableState<Boolean>,
    private val showCameraPreviewForAttach: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSourceSelection.value = false
        showCameraPreviewForAttach.value = true
    }
}
