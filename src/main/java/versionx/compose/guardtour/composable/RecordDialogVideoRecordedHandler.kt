/*
 * Stores a captured video path in the shared snapshot map and reports the whole map to
 * onVideoRecorded under type "vid" and the media key.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

import com.google.gson.JsonObject

internal class RecordDialogVideoRecordedHandler(
    private val mediaInfo: JsonObject?,
    private val onVideoRecorded: (String, String, Map<String, Map<String, String>>) -> Unit,
    private val vidSnapShotMap: MutableState<MutableMap<String, Map<String, String>>>
) : (String) -> Unit {
    override fun invoke(path: String) {
        if (path.isNotEmpty()) {
            // Any "mul" key, whatever its value, appends; two videos then give two entries keyed
            // by their capture milliseconds.
            if (mediaInfo!!.has("mul")) {
                vidSnapShotMap.value.put(
                    System.currentTimeMillis().toString(),
                    mapOf("val" to path)
                )
            } else {
                // Without "mul" the map is emptied first, so it keeps only the newest video.
                vidSnapShotMap.value.clear()
                vidSnapShotMap.value.put(
                    System.currentTimeMillis().toString(),
                    mapOf("val" to path)
                )
            }
            onVideoRecorded(
                "vid",
                mediaInfo?.get("key")?.asString!!,
                vidSnapShotMap.value
            )
        } else {
            // An empty path reports an empty map but leaves the stored entries unchanged.
            onVideoRecorded(
                "vid",
                mediaInfo?.get("key")?.asString!!,
                emptyMap()
            )
        }
    }
}
