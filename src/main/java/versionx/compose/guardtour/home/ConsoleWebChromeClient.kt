/*
 * Sends each JavaScript console message from the WebView to Logcat, writing an empty string when
 * the message is null.
 */
package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Log.d("ConsoleMessage", consoleMessage?.message() ?: "")
        return super.onConsoleMessage(consoleMessage)
    }

}
