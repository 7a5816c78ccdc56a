/*
 * Opens a full-screen WebView with JavaScript and DOM storage on, hooks in DutyInterface for the
 * page's calls, and lets updateHomeWebView drive what it loads. It uses the HomeViewModel from
 * Hilt and a cached list page read once through loadLocalHtmlforList.
 */
package versionx.compose.guardtour.composables

import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import versionx.compose.guardtour.home.ConsoleWebChromeClient
import versionx.compose.guardtour.home.HomeViewModel
import versionx.compose.guardtour.home.updateHomeWebView
import versionx.compose.guardtour.utils.loadLocalHtmlforList

/**
 * Full-screen duty list. The list page sees DutyInterface as window.Android; its showDuty selects
 * the duty on the Home screen's view model and closes the dialog.
 */
@Composable
fun DutyInfoDialog(onDismiss: () -> Unit) {
    val homeViewModel: HomeViewModel = hiltViewModel()
    val context = LocalContext.current
    // The cached list page, used when offline.
    val htmlContentForList = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        // Until this finishes the state holds null, and the update callback sees that value first.
        htmlContentForList.value = loadLocalHtmlforList(context)
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize()) {
            // update receives the htmlContentForList holder itself, not its value, so it can read
            // the page once loading ends.
            AndroidView(
                factory = { viewContext ->
                    WebView(viewContext).apply {
                        // The page needs JavaScript to reach window.Android at all.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webChromeClient = ConsoleWebChromeClient()
                        // The interface object is built once with the WebView and holds the view
                        // model and onDismiss from the first composition.
                        addJavascriptInterface(DutyInterface(homeViewModel, onDismiss), "Android")
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = updateHomeWebView(context, homeViewModel, htmlContentForList)
            )
        }
    }
}
