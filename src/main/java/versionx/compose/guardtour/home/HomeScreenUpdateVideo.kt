package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import versionx.compose.guardtour.utils.DutyStorage

/**
 * Pushes json into the WebView, then records mediaEntry only when the media is not an https
 * URL.
 */
internal suspend fun homeScreenUpdateVideo(
    homeViewModel: HomeViewModel,
    json: JsonObject,
    storageUrl: String?,
    videoPath: String?,
    mediaInfo: JsonObject,
    mediaEntry: JsonObject,
    webViewState: State<WebView?>,
) {
    homeViewModel.updateWebViewState(webViewState.value, json)

    // storageUrl takes precedence, so a video with a storage URL is not kept in DutyStorage.
    val recordedPath = storageUrl ?: videoPath

    // Only local (not uploaded) files are tracked in DutyStorage
    if (!recordedPath!!.startsWith("https")) {
        DutyStorage.mediaFiles
            .getOrPut(mediaInfo.get("field").asJsonObject.get("key").asString) {
                ArrayList()
            }
            .add(mediaEntry)

        Log.i(
            "dutyStorage",
            DutyStorage.mediaFiles[mediaInfo.get("field").asJsonObject.get("key").asString].toString()
        )
    }
}
