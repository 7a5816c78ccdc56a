/*
 * Loads the form into a WebView only once. When online it loads the hosted form URL; when offline
 * it renders cached HTML. It then registers the WebView with HomeViewModel.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import versionx.compose.guardtour.utils.hostUrl
import versionx.compose.guardtour.utils.isInternetAvailable

class LoadWebViewContent(
    private val context: Context,
    private val homeViewModel: HomeViewModel,
    private val htmlContentforForm: MutableState<String?>
) :
    Function1<WebView, Unit> {
    override fun invoke(webView: WebView) {
        // An empty URL means nothing has been loaded yet, so later calls leave an already loaded
        // page alone.
        if (webView.url.isNullOrEmpty()) {

            if (isInternetAvailable(context)) {
                webView.loadUrl(hostUrl("https://mobile-forms.example/frm"))
            }
            else {

                // If no cached HTML exists offline, nothing is loaded, but the WebView is still
                // registered below.
                htmlContentforForm.value?.let {
                    webView.loadDataWithBaseURL(
                        null,
                        it,
                        "text/html", "UTF-8", null
                    )
                }

            }
            homeViewModel.setFormWebView(webView)

        }
    }
}
