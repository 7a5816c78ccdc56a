/*
 * Receives a recorded video's path and stores it in the shared snapshot map as {"val": path},
 * keyed by current milliseconds. It then reports the whole map under the id "vid". An empty path
 * reports an empty map instead and leaves the stored entries untouched.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

internal class VideoRecordedCallback(
    private val fieldJson: JsonObject,
    private val onVideoRecorded: (id: String, mediaInfo: JsonObject?, mediaFile: Map<String, Map<String, String>>) -> Unit,
    private val mediaInfo: JsonObject,
    private val vidSnapShotMap: MutableState<MutableMap<String, Map<String, String>>>
) : (String) -> Unit {
    override fun invoke(path: String) {
        if (path.isNotEmpty()) {
            // Fields with "mul" keep earlier recordings; others hold only the latest one
            if (fieldJson.has("mul")) {
                vidSnapShotMap.value.put(
                    System.currentTimeMillis().toString(),
                    mapOf("val" to path)
                )
            } else {
                vidSnapShotMap.value.clear()
                vidSnapShotMap.value.put(
                    System.currentTimeMillis().toString(),
                    mapOf("val" to path)
                )
            }
            // This passes the live map itself, so the receiver sees any later changes this
            // callback makes to it.
            onVideoRecorded.invoke("vid", mediaInfo, vidSnapShotMap.value)
        } else {
            onVideoRecorded.invoke("vid", mediaInfo, emptyMap())
        }
    }
}
