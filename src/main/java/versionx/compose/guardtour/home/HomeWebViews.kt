/*
 * Builds and feeds Home's two WebViews, the checkpoint list and the checklist form.
 * createHomeWebView returns the factory AndroidView calls once to build the list view. That view
 * is wired to a checkpoint client holding State objects, a console chrome client and the page
 * bridge, and is handed to the model. updateHomeWebView is the matching update lambda, which loads
 * the page on first use only. HomeDialogContent keeps its form view in remember, pushes the
 * payload after every page finish and loads through LoadWebViewContent. Both pages choose between
 * the live host page and cached HTML by checking connectivity.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import versionx.compose.guardtour.Activity.HomeWebAppInterface
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.utils.hostUrl
import versionx.compose.guardtour.utils.isInternetAvailable

/**
 * Factory of the checkpoint list WebView. The page sees DutyInfoInterface as window.Android, and
 * the model keeps the view for its evaluateJavascript calls. The duty and checkpoints are held as
 * State, so the client reads the latest ones when the page finishes loading.
 */
@Composable
fun createHomeWebView(
    model: HomeViewModel,
    context: Context,
    coroutineScope: CoroutineScope,
    selectedDutyJson: JsonObject?,
    chkpts: List<master>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    locationPermissionGranted: MutableState<Boolean>,
    coarseLocationGranted: MutableState<Boolean>,
    cameraPermissionGranted: MutableState<Boolean>,
    htmlContentForList: MutableState<String?>
): (Context) -> WebView {
    // rememberUpdatedState yields a State whose value is replaced with the newest argument on each
    // recomposition. The factory lambda runs once, so reading .value later avoids a stale capture.
    val selectedDutyJsonState = rememberUpdatedState(selectedDutyJson)
    val chkptsState = rememberUpdatedState(chkpts)
    // AndroidView calls this with its own context for the WebView. The outer context is the one
    // given to the payload handler.
    return { viewContext ->
        WebView(viewContext).apply {
            // Required for the page to call into the Android interface. DOM storage enables
            // localStorage for the page's scripts.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient =
                CheckpointWebViewClient(coroutineScope, model, selectedDutyJsonState, chkptsState)
            webChromeClient = ConsoleWebChromeClient()
            // Bound before updateHomeWebView loads the page, so the page's scripts can see it.
            addJavascriptInterface(
                DutyInfoInterface(
                    model,
                    DutyPayloadHandler(
                        model,
                        context,
                        permissionLauncher,
                        locationPermissionGranted,
                        coarseLocationGranted,
                        cameraPermissionGranted
                    )
                ),
                "Android"
            )
            // The model's reference is overwritten whenever the factory runs, so it points at the
            // most recently built list view.
            model.webView = this
        }
    }
}

/**
 * Loads the checkpoint list page, the same way LoadWebViewContent loads the form: the page's URL
 * when online, the cached list HTML when offline.
 */
fun updateHomeWebView(
    context: Context,
    model: HomeViewModel,
    htmlContentForList: MutableState<String?>
): (WebView) -> Unit = { webView ->
    // Loads only while nothing is loaded yet, so repeated calls never reload the page.
    if (webView.url.isNullOrEmpty()) {
        // Online always wins, even when cached HTML exists. Connectivity is checked only while
        // nothing has loaded yet.
        if (isInternetAvailable(context)) {
            webView.loadUrl(hostUrl("https://app-host.example/gt"))
        } else {
            // Offline with no cached HTML nothing loads, and the call after the cache is read
            // tries again.
            htmlContentForList.value?.let {
                // With a null base URL the cached page has no host origin, so its relative links
                // do not resolve against the server.
                webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        }
    }
}

/**
 * The checklist form shown after a scan. The page sees HomeWebAppInterface as window.Android, and
 * once it has loaded it gets the payload (fields, options, empty values) through webHandler.
 */
@Composable
fun HomeDialogContent(
    model: HomeViewModel,
    context: Context,
    formWebView: WebView?,
    payload: JsonObject?,
    htmlContentForForm: MutableState<String?>
) {
    // This is the same pattern as the list view. The client built once in remember reads
    // payloadState.value at page finish, so the newest payload passed in is the one sent.
    val payloadState = rememberUpdatedState(payload)
    // Held in remember so recomposition reuses the same WebView and keeps the form's input.
    val view = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The bridge is given formWebView, which may be null, rather than the view built in
            // this block.
            addJavascriptInterface(HomeWebAppInterface(model, formWebView), "Android")
            webChromeClient = ConsoleWebChromeClient()
            webViewClient = object : WebViewClient() {
                // This fires after every load, reloads included, so the payload is re-sent each
                // time to whichever view finished.
                override fun onPageFinished(view: WebView?, url: String?) {
                    updateWebViewState(payloadState.value, view)
                }
            }
        }
    }

    // WebViewProvider hands AndroidView the remembered view instead of a new one.
    // WebViewSizeSync's callback runs whenever the layout position or size changes.
    AndroidView(
        factory = WebViewProvider(view),
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned(WebViewSizeSync(view)),
        update = LoadWebViewContent(context, model, htmlContentForForm)
    )
}

/**
 * Opens this app's page in the system settings, where a denied permission can be granted.
 */
fun openSettingsAction(context: Context): () -> Unit = {
    context.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
    )
}
