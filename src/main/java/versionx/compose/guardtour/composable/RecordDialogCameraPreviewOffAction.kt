/*
 * Hides the camera preview by setting the shared flag to false on each call.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogCameraPreviewOffAction(
    private val showCameraPreview: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCameraPreview.value = false
    }
}
