/*
 * After the WebView finishes loading a page, a coroutine reads the checkpoint JSON saved for the
 * selected duty and pushes checkpoints into the page through JavaScript. Duty id 0 renders an
 * empty object. A selected duty with no saved JSON builds a payload from the selected duty state,
 * the user and business payloads and the checkpoint list, and passes it through the page's
 * constructCheckpoint before renderCheckpoints. Otherwise the saved JSON is rendered directly. The
 * JavaScript calls that carry data run inside withContext(Dispatchers.Main), and both State fields
 * are read only when a page finishes.
 */
package versionx.compose.guardtour.home

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.State
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.database.model.master

class CheckpointWebViewClient(
    private val coroutineScope: CoroutineScope,
    private val homeViewModel: HomeViewModel,
    private val selectedDutyJsonState: State<JsonObject?>,
    private val chkptsState: State<List<master>>
) : WebViewClient() {

    /**
     * Runs on every finished page load, so a reload renders the checkpoints again.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        // The preference key is the duty id followed by "json", so duty 42 reads "42json".
        coroutineScope.launch {
            // Get the locally stored json for the selected duty
            val responseJson = homeViewModel
                .getSharedPreferenceValue(
                    homeViewModel.getSharedPreferenceIntValue("selected_duty").toString() + "json"
                )
            // Unescapes inner quotes and drops one outer pair, so a stored value "{\"a\":1}"
            // becomes {"a":1} before parsing.
            val cleanedJson = responseJson.replace("\\\"", "\"")
                .removeSurrounding("\"")
            var chkptJson: JsonObject?

            try {
                // asJsonObject throws when the text parses to something other than an object, and
                // the catch below turns that case into null as well.
                chkptJson = JsonParser.parseString(cleanedJson).asJsonObject

            } catch (e: Exception) {
                e.printStackTrace()
                chkptJson = null
            }

            if (chkptJson != null) {
                // Marks the user object with src "and"; chkptJson itself is changed, so this tag
                // goes into the renderCheckpoints call in the last branch.
                val userObj = chkptJson["user"]?.asJsonObject
                userObj?.addProperty("src", "and")
                Log.i("json render", chkptJson.toString())
            }

            Log.i("json render", chkptJson.toString())
            // Zero stands for no duty selected.
            if (homeViewModel.getSharedPreferenceIntValue("selected_duty") == 0) {
                val checkpointsJson = JsonObject()
                homeViewModel.evaluateJavascript("renderCheckpoints('$checkpointsJson')")
                Log.i("renderCheckpoints14", responseJson)

            } else {
                // An empty stored string means no cached data for this duty, so the payload is
                // assembled from current state.
                if (responseJson.isEmpty()) {
                    val bizPayload = homeViewModel.createBizPayload()
                    val userPayload = homeViewModel.createUserPayload()
                    val checkpointsJson = createChkptsJson(
                        selectedDutyJsonState.value,
                        userPayload,
                        bizPayload,
                        chkptsState.value
                    )
                    Log.i("new chkptjson", checkpointsJson.toString())

                    // Switching to main thread for running javascript call
                    withContext(Dispatchers.Main) {
                        // The callback gets constructCheckpoint's result, and renderCheckpoints
                        // runs only when that result is neither null nor the text "null".
                        homeViewModel.evaluateJavascript("constructCheckpoint($checkpointsJson)") { content ->
                            // Handle the content fetched
                            if (content != null && content != "null") {
                                homeViewModel.evaluateJavascript("renderCheckpoints($content)")
                                Log.i("renderCheckpoints15", responseJson)
                            }
                            Log.d("Checkpoints new", "checkpointsJson: $checkpointsJson")

                        }

                    }

                } else {
                    // Switching to main thread for running javascript call
                    withContext(Dispatchers.Main) {
                        // The template writes the literal null when parsing failed.
                        homeViewModel.evaluateJavascript("renderCheckpoints($chkptJson)")
                        Log.i("renderCheckpointJson16", chkptJson.toString())
                    }

                }
            }
        }


    }

}
