/*
 * Turns a compressed image path into a media entry for the form. Online, the file is uploaded
 * through the view model and the returned URL is used; offline, the local path itself is used. The
 * entry is pushed into the WebView on the main thread, and an entry whose URI does not start with
 * https is also kept in DutyStorage.mediaFiles under key.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.createMediaJsonObject
import versionx.compose.guardtour.utils.isInternetAvailable

internal suspend fun uploadCompressedImage(
    compressedImagePath: String,
    context: Context,
    incidentViewModel: IncidentScreenViewModel,
    timestamp: String,
    key: String,
    mediaData: String?,
    webViewState: State<WebView?>
) {
    val uri = Uri.parse(compressedImagePath)

    val uploadedUrl = if (!context.isInternetAvailable()) {
        // Handle offline mode
        compressedImagePath
    } else {
        // Handle online mode: show the progress dialog and upload
        incidentViewModel.showProgressDialog.value = true
        incidentViewModel.uploadFile(
            fileUri = uri,
            extension = "$timestamp.jpg",
            type = "image"
        )
    }
    // If the upload returns null, the existing mediaData URI is used instead.
    val newMediaData = createMediaJsonObject(
        type = key,
        timestamp = timestamp,
        uri = uploadedUrl ?: mediaData)
    withContext(Dispatchers.Main) {
        incidentViewModel.updateWebViewState(
            webViewState.value, newMediaData
        )
        // Local files are kept for a later upload
        if (!(uploadedUrl ?: mediaData)!!.startsWith("https")) {
            val files = DutyStorage.mediaFiles.getOrPut(key) { mutableListOf() }
            files.add(newMediaData)

            Log.i("dutyStorage", files.toString())
        }
    }
}
