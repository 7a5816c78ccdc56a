/*
 * Bridge object exposed to a WebView's JavaScript. Pages call nativeHandler with a JSON string,
 * which is parsed and dispatched on its method field. Most methods go to HomeViewModel handlers,
 * while media deletion edits DutyStorage.mediaFiles directly. Every parse or shape error is
 * caught, so a malformed message only produces a log line.
 */
package versionx.compose.guardtour.Activity

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonParser
import versionx.compose.guardtour.home.HomeViewModel
import versionx.compose.guardtour.utils.DutyStorage

/**
 * Messages are routed by their "method" field; a missing field throws and lands in the catch
 * below.
 */
class HomeWebAppInterface(private val homeViewModel: HomeViewModel, private val webView: WebView?) {

    @JavascriptInterface
    fun nativeHandler(json: String) {
        try {
            Log.i("invokenativeHandler triggered", "nativeHandler triggered"+json)
            val trimmedJson = json.trimIndent()
            // asJsonObject throws when the top-level value is not an object, for example an array,
            // and the catch turns that into a log line.
            val jsonObject = JsonParser.parseString(trimmedJson).asJsonObject

            val method = jsonObject.get("method").asString

            when (method) {
                "UPLOAD" -> {
                    // UPLOAD needs payload.f to be an object and passes on only that inner object.
                    val payload = jsonObject.get("payload").asJsonObject.get("f").asJsonObject

                    homeViewModel.handleWebViewPost(payload)

                }
                "QR" -> {
                    if (method == "QR") {

                    }
                }
                "FIELD" -> {
                    // FIELD forwards the whole payload object unchanged.
                    val payload = jsonObject.get("payload").asJsonObject
                    homeViewModel.handleMediaTypes(payload)
                }
                "MEDIA" -> {
                    // MEDIA reads top-level "val", not "payload" like the other methods.
                    homeViewModel.handleMediaData(jsonObject.getAsJsonObject("val"))
                }
                "MEDIA_DEL" -> {
                    // Here fieldKey and mediaId sit at the top level, not inside "val".
                    val fieldKey = jsonObject.get("fieldKey").asString
                    val mediaId = jsonObject.get("mediaId").asString

                    // Edits a copy written back only on a match; only the first matching entry is
                    // removed.
                    val currentList=DutyStorage.mediaFiles[fieldKey] ?: mutableListOf()
                    val currentListinnerArray= currentList.toMutableList()
                    val mediaIndex = currentListinnerArray.indexOfFirst {
                        // Each stored entry must have val, img and val nested as objects, and the
                        // media id is a key of the innermost one. An entry lacking that shape
                        // throws and aborts the whole delete before anything is removed.
                        val obj = it["val"].asJsonObject["img"].asJsonObject["val"].asJsonObject
                        obj.has(mediaId)
                    }
                    if (mediaIndex != -1) {
                        currentListinnerArray?.removeAt(mediaIndex)
                        DutyStorage.mediaFiles[fieldKey]=currentListinnerArray
                    }
                }

                else -> {
                    // Handle other methods if needed
                }
            }
        } catch (e: Exception) {
            // Logging only: the page gets no result or error back from the call.
            Log.i("exception", "native handler" + e.message)
            // Handle JSON parsing errors
        }
    }

    @JavascriptInterface
    fun readData(json:String){

    }

}
