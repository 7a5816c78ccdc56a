package versionx.compose.guardtour.incident

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun processImageSnapshots(
    imgSnapshotMap: Map<String, Map<String, String>>,
    context: Context,
    model: IncidentScreenViewModel,
    screenKey: String,
    webViewState: State<WebView?>
) {
    for ((timestamp, value) in imgSnapshotMap) {
        val imgPath = value["val"]
        // Compression runs here one image at a time. An entry without "val", or one that cannot be
        // compressed, is not uploaded.
        val compressedImageFile = imgPath?.let { compressImage(it) }

        // Each upload gets its own scope, so this returns before uploads finish and their failures
        // never reach the caller.
        CoroutineScope(Dispatchers.IO).launch {
            compressedImageFile?.let { uploadCompressedImage(it, context, model, timestamp, screenKey, imgPath, webViewState) }
        }
    }
}
