/*
 * Compresses each snapshot image, uploads it when online or keeps the compressed local path when
 * offline, and builds media JSON from the resulting path. That JSON is pushed into the WebView on
 * the main thread, and any entry whose path is not an https URL is added to DutyStorage under the
 * field key.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.createFieldMediaJsonObject
import versionx.compose.guardtour.utils.compressImage
import versionx.compose.guardtour.utils.isInternetAvailable
import versionx.compose.guardtour.utils.updateMediaJsonObject

/**
 * Keys of imgSnapshotMap are timestamps, used as the upload file name and the media timestamp; the
 * image path comes from each inner map's "val" entry. mediaInfo must hold a "field" object with a
 * string "key".
 */
internal suspend fun homeScreenImageSnapshots(
    imgSnapshotMap: Map<String, Map<String, String?>>,
    context: Context,
    homeViewModel: HomeViewModel,
    mediaInfo: JsonObject,
    webViewState: State<WebView?>,
) {
    Log.i("imagePath homescreen", imgSnapshotMap.toString())

    // Each entry gets its own IO coroutine, so this function returns before uploads finish and
    // entries may complete in any order. An entry without a path, or one that cannot be
    // compressed, is skipped.
    imgSnapshotMap.forEach { (timestamp, imagePathMap) ->
        val imagePath = imagePathMap["val"]
        // Null when imagePath is null or compressImage returns null.
        val compressFile = imagePath?.let { compressImage(imagePath, context = context) } ?: return@forEach

        CoroutineScope(Dispatchers.IO).launch {
            var uploadedPath: String? = null

            val fileUri: Uri = Uri.parse(compressFile)
            if (!isInternetAvailable(context)) {
                // When offline, the compressed local path is kept, so the https check below
                // records it in DutyStorage.
                uploadedPath = compressFile
            } else {
                homeViewModel.showProgressDialog.value = true
                // If the upload returns null, the uncompressed imagePath is used as the fallback
                // below.
                uploadedPath =
                    homeViewModel.uploadFile(fileUri, "$timestamp.jpg", "image")
            }

            val jsonObject =
                createFieldMediaJsonObject(
                    "img",
                    mediaInfo.get("field").asJsonObject.get("key").asString,
                    timestamp,
                    uploadedPath ?: imagePath
                )

            val updatedJsonObject = updateMediaJsonObject(
                mediaInfo,
                uploadedPath ?: imagePath
            )

            // The WebView update and the DutyStorage write both happen on the main thread.
            withContext(Dispatchers.Main) {

                homeViewModel.updateWebViewState(webViewState.value, updatedJsonObject)

                // Never null: compressFile exists only when imagePath was non-null, so the !!
                // below cannot throw.
                val recordedPath = uploadedPath ?: imagePath

                // Only local (not uploaded) files are tracked in DutyStorage
                if (!recordedPath!!.startsWith("https")) {
                    DutyStorage.mediaFiles
                        .getOrPut(mediaInfo.get("field").asJsonObject.get("key").asString) {
                            ArrayList()
                        }
                        .add(jsonObject)

                    Log.i(
                        "dutyStorage",
                        DutyStorage.mediaFiles[mediaInfo.get("field").asJsonObject.get("key").asString].toString()
                    )
                }
            }
        }
    }
}
