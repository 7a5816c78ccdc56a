/*
 * Hands back the one stored WebView whatever Context it is called with.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.webkit.WebView

private class ConstantWebViewFactory(
    private val webView: WebView
) : Function1<Context, WebView> {
    override fun invoke(context: Context): WebView = webView
}
