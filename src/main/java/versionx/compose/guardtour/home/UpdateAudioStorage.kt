/*
 * Applies an audio result on the caller's thread. It pushes the updated media JSON into the
 * WebView through HomeViewModel. If the audio ended up with no https location, it also records its
 * media entry in DutyStorage under the field's key.
 */
package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import versionx.compose.guardtour.utils.DutyStorage

internal class UpdateAudioStorage(
    private val homeViewModel: HomeViewModel,
    private val json: JsonObject,
    private val storageUrl: String?,
    private val audioPath: String,
    private val mediaInfo: JsonObject,
    private val mediaEntry: JsonObject,
    private val webViewState: State<WebView?>
){
    suspend fun execute() {
        homeViewModel.updateWebViewState(webViewState.value, json)
        // Not an uploaded URL: keep the local media entry in storage
        if((storageUrl ?: audioPath).startsWith("https").not()) {

            // A null storageUrl falls back to audioPath. A local path such as /sdcard/a.m4a lacks
            // the https prefix, so it reaches this branch.
            val details = mediaInfo.get("field").asJsonObject
            val fld = details.get("key").asString
            DutyStorage.also { storage ->
                val list = storage.mediaFiles.getOrPut(fld) { mutableListOf() }
                list.add(mediaEntry)
                Log.i("dutyStorage",list.toString())
            }
        }
    }
}
