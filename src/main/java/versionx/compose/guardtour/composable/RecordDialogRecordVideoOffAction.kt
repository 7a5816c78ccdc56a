/*
 * Turns off the video-recording view by setting the shared recordVideo flag to false.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogRecordVideoOffAction(
    private val recordVideo: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        recordVideo.value = false
    }
}
