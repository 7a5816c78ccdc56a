/*
 * Starts an audio upload in the background. execute builds an UploadAudioAction from the
 * constructor values and runs its suspend execute on a new IO-dispatcher coroutine, so the caller
 * returns at once without waiting for the upload.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LaunchAudioUploads(
    private val audioPath: String,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val timestamp: String,
    private val mediaInfo: JsonObject,
    private val webViewState: State<WebView?>

) {
    fun execute() {
        CoroutineScope(Dispatchers.IO).launch {
            UploadAudioAction(
                audioPath, context, homeViewModel,
                timestamp, mediaInfo, webViewState
            ).execute()
        }
    }
}
