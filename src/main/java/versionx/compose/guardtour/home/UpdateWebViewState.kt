/*
 * Pushes a JSON object into the page's webHandler function, and does nothing when the WebView is
 * null.
 */
package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.WebView
import com.google.gson.JsonObject

//Method to update webview state live
fun updateWebViewState(jsonObject: JsonObject?, webViewState: WebView?) {
    Log.i("storage json", jsonObject.toString())
    // A null jsonObject is passed to the script as null.
    webViewState?.evaluateJavascript("webHandler($jsonObject)"
    ) { result ->
        Log.i("IncidentScreen", "JavaScript result after setting data: $result")
    }
}
