/*
 * When invoked, reports the recording through onAudioRecorded. It passes the current epoch
 * milliseconds as a string id, the fixed mediaInfo, and filePath read at that moment. The body is
 * the same as TimestampedAudioSaver.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class TimestampedAudioStopCallback(
    private val onAudioRecorded: (String, JsonObject?, String) -> Unit,
    private val mediaInfo: JsonObject,
    private val viewModel: MediaRecordingViewModel
) : () -> Unit {
    override fun invoke() {
        onAudioRecorded(
            System.currentTimeMillis().toString(),
            mediaInfo,
            viewModel.filePath.value
        )
    }
}
