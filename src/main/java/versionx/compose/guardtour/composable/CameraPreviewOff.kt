/*
 * Function object that hides the camera preview by setting the shared Compose flag to false.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

private class CameraPreviewOff(private val showCameraPreview: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCameraPreview.value = false
    }
}
