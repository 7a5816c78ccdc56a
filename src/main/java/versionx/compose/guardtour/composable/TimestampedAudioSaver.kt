/*
 * Acts as a stop callback that reports the recording to onAudioRecorded. It uses the current epoch
 * milliseconds as the id, the fixed mediaInfo, and the filePath read at call time.
 */
package versionx.compose.guardtour.composable

import com.google.gson.JsonObject

class TimestampedAudioSaver(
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
