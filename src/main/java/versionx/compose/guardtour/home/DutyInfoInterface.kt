/*
 * Bridges a WebView's JavaScript to native code: the page calls these annotated methods with
 * strings, and most of them only log. nativeHandler parses a JSON message and passes a QR payload
 * to the callback given to the constructor.
 */
package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.text.trimIndent

class DutyInfoInterface(
    private val homeViewModel: HomeViewModel,
    private val onQrScanned: (JsonObject) -> Unit // Lambda to handle scanned data
) {
    @JavascriptInterface
    fun renderCheckPoints(data: String) {
        Log.i("data", data)
    }

    @JavascriptInterface
    fun scannedCheckpoint(data: String) {
        Log.i("data scanned", data)
    }

    @JavascriptInterface
    fun nativeHandler(json: String) {
        try {// Log the raw JSON string
            Log.i("invokenativeHandler triggered", "nativeHandler triggered" + json)

            // Parse the JSON using Gson
            val jsonObject = JsonParser.parseString(json.trimIndent()).asJsonObject

            // Extract the method type
            val method = jsonObject.get("method").asString
            // Only a message shaped like {"method":"QR","payload":{...}} reaches the callback, and
            // other methods are ignored.
            if (method == "QR") {
                // Extract the payload
                val payload = jsonObject.getAsJsonObject("payload")

                onQrScanned(payload!!)
            }
        } catch (e: Exception) {
            // Malformed JSON and a missing method or payload field all throw and end here, so such
            // calls are only logged.
            Log.e("WebAppInterface", "Failed to parse JSON: ${e.message}")
        }
    }
    @JavascriptInterface
    fun showDuty(data: String) {
        Log.i("showDutyTriggered", data )
    }

}
