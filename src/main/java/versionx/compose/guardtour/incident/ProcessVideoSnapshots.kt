/*
 * For each recorded video entry, this launches its own IO coroutine that uploads the file when the
 * device is online or keeps the local path when offline. It then builds a media JSON object under
 * screenKey and passes it to the view model's web view update on the main thread. If the resulting
 * location does not start with "https", the object is also added to DutyStorage.mediaFiles under
 * screenKey. The function returns once every coroutine is launched, so videos may finish in any
 * order.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.createMediaJsonObject
import versionx.compose.guardtour.utils.isInternetAvailable

suspend fun processVideoSnapshots(
    videoPathMap: Map<String, Map<String, String>>,
    context: Context,
    model: IncidentScreenViewModel,
    screenKey: String,
    webViewState: State<WebView?>
) {
    for ((recordedTimestamp, value) in videoPathMap) {
        val videoSnap = value["val"]
        val recordedVideoJsonObj: JsonObject = createMediaJsonObject("vid", recordedTimestamp, videoSnap)

        CoroutineScope(Dispatchers.IO).launch {
            val videoUri = Uri.fromFile(File(videoSnap.toString()))
            // When offline, the local path is kept as the location and no upload is attempted.
            val downloadUri = if (!context.isInternetAvailable()) {
                videoSnap
            } else {
                model.showProgressDialog.value = true
                model.uploadFile(videoUri, "$recordedTimestamp.mp4", "video")
            }
            // If the upload gives back null, the local path is used instead.
            val jsonObject: JsonObject = createMediaJsonObject(screenKey, recordedTimestamp, downloadUri ?: videoSnap)

            // The WebView is touched here, and Android requires that to happen on the main thread.
            withContext(Dispatchers.Main) {
                val webView = webViewState.value
                model.updateWebViewState(webView, jsonObject)
                // Files that were not uploaded are kept locally for a later upload
                if (!(downloadUri ?: videoSnap)!!.startsWith("https")) {
                    val mediaList = DutyStorage.mediaFiles.getOrPut(screenKey) { mutableListOf() }
                    mediaList.add(jsonObject)
                    Log.i("dutyStorage", mediaList.toString())
                }
            }
        }
    }
}
