/*
 * Works like the audio upload, but for one video. When online it uploads the clip under "video" as
 * timestamp plus ".mp4"; when offline it keeps the local path. It builds the field's "vid" media
 * entry and the updated media JSON, then hands them to homeScreenUpdateVideo on the main thread.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import android.webkit.WebView
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.createFieldMediaJsonObject
import versionx.compose.guardtour.utils.isInternetAvailable
import versionx.compose.guardtour.utils.updateMediaJsonObject

internal class UploadVideoAction(
    private val videoPath: String?,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val timestamp: String,
    private val mediaInfo: JsonObject,
    private val webViewState: State<WebView?>
) {
    suspend fun execute() {
        // videoPath is nullable because LaunchVideoUploads reads it from an optional map key.
        val uri = Uri.fromFile(File(videoPath))
        val storageUrl = if (isInternetAvailable(context))
        {
            homeViewModel.showProgressDialog.value = true
            homeViewModel.uploadFile(
                uri,
                "$timestamp.mp4",
                "video"
            )
        }
        else
        {
            videoPath
        }

        val details = mediaInfo.get("field").asJsonObject
        val fld = details.get("key").asString
        // If the upload yields null, the local path is used, so offline and failed uploads both
        // reference the local file.
        val vid = createFieldMediaJsonObject("vid", fld, timestamp, storageUrl ?: videoPath)

        val updatedJsonObject = updateMediaJsonObject(mediaInfo, storageUrl ?: videoPath)

        // The WebView state is handed over on the main thread, where WebView calls must run.
        withContext(Dispatchers.Main) {

            homeScreenUpdateVideo(
                homeViewModel, updatedJsonObject, storageUrl,
                videoPath, mediaInfo, vid, webViewState
            )
        }

    }
}
