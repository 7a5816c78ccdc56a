/*
 * Loads the incident form into a WebView that has no page yet. Online, it opens the hosted form
 * named by the stored form_nm preference; offline, it shows the held HTML, if any. The WebView is
 * then registered with the view model.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import versionx.compose.guardtour.utils.hostUrl
import versionx.compose.guardtour.utils.isInternetAvailable

internal class WebViewInitializer(
    private val context: Context,
    private val incidentViewModel: IncidentScreenViewModel,
    private val htmlContent: MutableState<String?>
) : Function1<WebView, Unit> {
    override fun invoke(webView: WebView) {
        // A WebView that already has a URL is left as it is, so a repeated call neither reloads
        // nor registers it again.
        if (webView.url.isNullOrEmpty()) {
            if (context.isInternetAvailable()) {
                val formValue = incidentViewModel.getSharedPreferenceValue("form_nm")
                webView.loadUrl(hostUrl("https://incident-forms.example/" + formValue))
            } else {
                htmlContent.value?.let {
                    webView.loadDataWithBaseURL(
                        null, it, "text/html", "UTF-8", null
                    )
                }
            }
            incidentViewModel.setWebView(webView)
        }
    }
}
