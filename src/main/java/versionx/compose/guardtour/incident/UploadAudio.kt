/*
 * Unlike the video path, this runs inside the caller's coroutine and suspends until the web view
 * has been updated. When online it uploads one audio file named "<timestamp>.m4a", and when
 * offline it keeps the local path. The resulting media JSON object goes to updateWebViewState. If
 * its location is not an "https" URL, the same object is also added to DutyStorage.mediaFiles
 * under screenKey.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.createMediaJsonObject
import versionx.compose.guardtour.utils.isInternetAvailable

suspend fun uploadAudio(
    audio_path: String,
    context: Context,
    model: IncidentScreenViewModel,
    timestamp: String,
    screenKey: String,
    webViewState: State<WebView?>
) {
    val audioUri = Uri.fromFile(File(audio_path))
    // For example, when offline a path such as /data/rec.m4a is kept, so it later fails the
    // "https" check and is queued in DutyStorage.
    val downloadUri = if (!context.isInternetAvailable()) {
        audio_path
    }
    else{
        model.showProgressDialog.value = true
        model.uploadFile(audioUri,"$timestamp.m4a","audio")
    }
    Log.i("storage url",downloadUri.toString())
    // Create a JSON object to hold the recorded audio information
    val recordedAudioJsonObj = createMediaJsonObject(screenKey, timestamp, downloadUri ?:  audio_path)

    // The WebView is touched here, and Android requires that to happen on the main thread.
    withContext(Dispatchers.Main) {
        val webView = webViewState.value
        model.updateWebViewState(webView, recordedAudioJsonObj)
        // Files that were not uploaded are kept locally for a later upload
        if (!(downloadUri ?: audio_path).startsWith("https")) {
            val mediaList = DutyStorage.mediaFiles.getOrPut(screenKey) { mutableListOf() }
            mediaList.add(recordedAudioJsonObj)
            Log.i("dutyStorage", mediaList.toString())
        }
    }
}
