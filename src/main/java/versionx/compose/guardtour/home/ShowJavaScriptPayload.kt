/*
 * Stores a payload in the view model and flags its web view dialog to show.
 */
package versionx.compose.guardtour.home

import com.google.gson.JsonObject

class ShowJavaScriptPayload(
    private val model: HomeViewModel,
    private val payload: JsonObject
) {

    fun run() {
        // The payload is set before the flag is raised.
        model._payload.value = payload
        model._showWebViewDialog.value = true
    }
}
