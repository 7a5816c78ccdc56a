/*
 * Compresses the optional image path and has the view model load the WebView, stamped with the
 * current time; a null path passes null.
 */
package versionx.compose.guardtour.home

import android.content.Context
import versionx.compose.guardtour.incident.compressImage

internal suspend fun homeScreenLoadWebView(
    filepath: String?,
    homeViewModel: HomeViewModel,
    context: Context,
) {
    val compressFile = filepath?.let { compressImage(it) }
    homeViewModel.loadWebView(
        context,
        System.currentTimeMillis(),
        compressFile
    )
}
