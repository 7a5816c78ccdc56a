/*
 * Lets JavaScript in a WebView call into the app; only showDuty acts, the other calls just log.
 */
package versionx.compose.guardtour.composables

import android.util.Log
import android.webkit.JavascriptInterface
import versionx.compose.guardtour.home.HomeViewModel

class DutyInterface(
    private val homeViewModel: HomeViewModel,
    private val onDismiss: () -> Unit,
) {
    /**
     * JavaScript can call this once the object is added to a WebView, and it runs off the main
     * thread.
     */
    @JavascriptInterface
    fun showDuty(
        data: String
    ) {
        Log.d("WebAppInterface", "DutyId: $data")
        homeViewModel.selectedDutyDetails(data)
        // Runs after the view model gets the data, so the duty is chosen before the caller closes
        // its view.
        onDismiss()
    }

    @JavascriptInterface
    fun renderCheckPoints(data: String) {
        Log.i("WebAppInterface", data)
    }

    @JavascriptInterface
    fun scannedCheckpoint(
        data: String
    ){
        Log.i("scannedData result",data)
    }
}
