package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

import com.google.gson.JsonObject

internal class RecordDialogImageCapturedHandler(
    private val mediaInfo: JsonObject?,
    private val onImageCaptured: (String, String, Map<String, Map<String, String>>) -> Unit,
    private val imgSnapShotMap: MutableState<MutableMap<String, Map<String, String>>>
) : (String) -> Unit {
    override fun invoke(path: String) {
        if (path.isNotEmpty()) {
            // With "mul" "true", the image is appended to the map.
            if (mediaInfo!!.has("mul") && mediaInfo.get("mul").asString == "true") {
                imgSnapShotMap.value[System.currentTimeMillis().toString()] = mapOf("val" to path)
            } else {
                // Otherwise the map is emptied first so it holds just the latest image.
                imgSnapShotMap.value.clear()
                imgSnapShotMap.value[System.currentTimeMillis().toString()] = mapOf("val" to path)
            }
            // The whole map is passed on, not just the new path.
            onImageCaptured("img", mediaInfo?.get("key")?.asString!!, imgSnapShotMap.value)
        } else {
            onImageCaptured("img", mediaInfo?.get("typ")?.asString!!, emptyMap())
        }
    }
}
