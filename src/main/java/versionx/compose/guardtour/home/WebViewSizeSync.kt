/*
 * On each callback, copies the measured layout size in pixels into the WebView's layout params.
 * Reassigning the params makes the view request a new layout.
 */
package versionx.compose.guardtour.home

import android.webkit.WebView
import androidx.compose.ui.layout.LayoutCoordinates

class WebViewSizeSync(private val webView: WebView) :
    Function1<LayoutCoordinates, Unit> {

    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        val layoutParams = webView.layoutParams
        layoutParams.width = layoutCoordinates.size.width
        layoutParams.height = layoutCoordinates.size.height
        webView.layoutParams = layoutParams
    }
}
