/*
 * Function object that sets the shared recordVideo Compose flag to false whenever it is invoked.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

private class RecordVideoOff(private val recordVideo: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        recordVideo.value = false
    }
}
