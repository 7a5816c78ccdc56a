/*
 * Copies the pixel size of a laid-out Compose node onto the held WebView's layout params, and does
 * nothing while no WebView is held.
 */
package versionx.compose.guardtour.incident

import android.webkit.WebView
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates

internal class WebViewSizeUpdater(
    private val webViewState: State<WebView?>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        webViewState.value?.let {
            // Setting the changed params back makes the view lay itself out again.
            it.layoutParams = it.layoutParams.apply {
                width = layoutCoordinates.size.width
                height = layoutCoordinates.size.height
            }
        }
    }
}
