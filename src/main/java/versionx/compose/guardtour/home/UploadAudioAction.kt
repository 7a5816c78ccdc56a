/*
 * Uploads one recorded audio file, or keeps its local path when offline. It then builds the
 * field's "aud" media entry and the updated media JSON, and applies both on the main thread
 * through UpdateAudioStorage. LaunchAudioUploads runs it on an IO coroutine.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.createFieldMediaJsonObject
import versionx.compose.guardtour.utils.isInternetAvailable
import versionx.compose.guardtour.utils.updateMediaJsonObject

internal class UploadAudioAction(
    private val audioPath: String,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val timestamp: String,
    private val mediaInfo: JsonObject,
    private val webViewState: State<WebView?>
) {
    suspend fun execute() {
        val uri = Uri.fromFile(File(audioPath))
        // When online, the progress flag is raised first and the file is stored under "audio" as
        // timestamp plus ".m4a", so timestamp 42 gives 42.m4a. When offline, the local path is
        // used instead.
        val storageUrl = if (isInternetAvailable(context))
        {
            homeViewModel.showProgressDialog.value = true
            homeViewModel.uploadFile(
                uri, "$timestamp.m4a", "audio"
            )
        }
        else
        {
            audioPath
        }
        Log.i("storage url",storageUrl.toString())
        // mediaInfo must hold a "field" object with a string "key"; otherwise Gson throws before
        // anything is applied.
        val details = mediaInfo.get("field").asJsonObject
        val fld = details.get("key").asString
        val aud = createFieldMediaJsonObject("aud", fld, timestamp, storageUrl ?: audioPath)
        val updatedJsonObject = updateMediaJsonObject(mediaInfo, storageUrl ?: audioPath)

        // UpdateAudioStorage updates the WebView, and WebView calls must run on the main thread.
        withContext(Dispatchers.Main) {
            UpdateAudioStorage(
                homeViewModel, updatedJsonObject, storageUrl,
                audioPath, mediaInfo, aud, webViewState
            ).execute()
        }
    }
}
