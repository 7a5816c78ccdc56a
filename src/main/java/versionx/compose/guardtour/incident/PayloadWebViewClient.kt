/*
 * Once a page finishes loading, checks that it defines a loadForm function and calls it with the
 * current payload written into the script as a JSON object literal; with no payload or no
 * loadForm, nothing is sent.
 */
package versionx.compose.guardtour.incident

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.State
import com.google.gson.JsonObject

internal class PayloadWebViewClient(
    private val payload: State<JsonObject?>
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        view?.evaluateJavascript("typeof loadForm === 'function'") { result ->
            if (result == "true") {
                payload.value?.let {
                    view.evaluateJavascript("loadForm($it)") { Log.i("loadForm", payload.value.toString()) }
                }
            }
        }
    }
}
