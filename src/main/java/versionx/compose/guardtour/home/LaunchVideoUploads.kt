/*
 * Starts one background upload per recorded video, each on its own IO-dispatcher coroutine, so the
 * uploads run concurrently and execute returns before any of them finish.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LaunchVideoUploads(
    private val videoPathMap: Map<String, Map<String, String>>,
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val mediaInfo: JsonObject,
    private val webViewState: State<WebView?>
) {
    fun execute() {
        // Each outer key is the timestamp used to name the upload; the inner map holds the file
        // path under "val", which is null if that key is absent.
        videoPathMap.forEach { (timestamp, videoPath) ->
            val path = videoPath["val"]
            CoroutineScope(Dispatchers.IO).launch {
                UploadVideoAction(
                    path, context, homeViewModel, timestamp,
                    mediaInfo, webViewState
                ).execute()
            }
        }
    }
}
