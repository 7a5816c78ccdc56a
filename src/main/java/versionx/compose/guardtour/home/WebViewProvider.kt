/*
 * A view factory that ignores the given Context and always returns the same prebuilt WebView.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.webkit.WebView

class WebViewProvider(private val webView: WebView) :
    Function1<Context, WebView> {

    override fun invoke(it: Context): WebView {
        return webView
    }
}
