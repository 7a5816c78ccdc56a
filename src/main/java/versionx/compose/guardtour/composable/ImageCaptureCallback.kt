/*
 * Takes a captured image path, stores it in the shared snapshot map under a current-millisecond
 * key, then reports that map through onImageCaptured with type "img".
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

private class ImageCaptureCallback(
    private val fieldJson: JsonObject,
    private val onImageCaptured: (String, JsonObject, Map<String, Map<String, String>>) -> Unit,
    private val mediaInfo: JsonObject,
    private val imgSnapShotMap: MutableState<MutableMap<String, Map<String, String>>>
) : (String) -> Unit {
    override fun invoke(path: String) {
        if (path.isNotEmpty()) {
            if (fieldJson.has("mul")) {
                // With a "mul" key, captures accumulate only when it equals "true"; any other
                // value stores nothing but still reports the existing map.
                if (fieldJson["mul"].asString == "true") imgSnapShotMap.value[System.currentTimeMillis().toString()] =
                    mapOf("val" to path)
            } else {
                // Without "mul", the map is cleared first, so it holds only the latest capture.
                imgSnapShotMap.value.clear()
                imgSnapShotMap.value[System.currentTimeMillis().toString()] =
                    mapOf("val" to path)
            }
            onImageCaptured(
                "img",
                mediaInfo,
                imgSnapShotMap.value
            )
        } else {
            // An empty path reports an empty map and leaves the stored snapshots untouched.
            onImageCaptured("img", mediaInfo, mapOf())
        }
    }
}
