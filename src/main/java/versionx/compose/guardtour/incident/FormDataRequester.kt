/*
 * Reads the form's data out of the page in the held WebView, saves it through the view model and
 * leaves the screen. Invoking it runs the page's getData function. In the callback, a result that
 * is not null is parsed with Gson, passed to saveIncidentData and followed by popBackStack.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.google.gson.JsonParser
import versionx.compose.guardtour.utils.DutyStorage

internal class FormDataRequester(
    private val webViewState: State<WebView?>,
    private val incidentViewModel: IncidentScreenViewModel,
    private val context: Context,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        Log.i("mediaFiles", DutyStorage.mediaFiles.toString())
        // Does nothing while no WebView is held; the callback runs later on the main thread with
        // the script's result as JSON text.
        webViewState.value?.evaluateJavascript("getData()") { jsonResponse ->
            if (jsonResponse != null && jsonResponse != "null") {
                try {
                    // Decodes the JSON encoding the callback adds around a string result (outer
                    // quotes and escapes); an object result is taken as it is.
                    val cleanJson = JsonParser.parseString(jsonResponse).let { if (it.isJsonPrimitive) it.asString else it.toString() }

                    incidentViewModel.saveIncidentData(
                        data = JsonParser.parseString(cleanJson).asJsonObject,
                        context = context
                    )

                    Log.d("IncidentScreen", "Received JSON: $cleanJson")
                    // Reached only if parsing and saving did not throw, so a bad result keeps the
                    // user on the form.
                    navController.popBackStack()
                } catch (e: Exception) {
                    Log.e("IncidentScreen", "Error parsing JSON", e)
                }
            } else Log.i("error", "no data found")
        }
    }
}
