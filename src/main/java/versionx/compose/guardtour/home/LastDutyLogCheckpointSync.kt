/*
 * Handles one duty's latest log inside the view model's WebView. constructCheckpoint builds
 * checkpoint data from chkptJson, and that data is cached in shared preferences. It is then either
 * rendered directly or merged with result through syncLog, depending on how the first log's date
 * compares with lastDutySyncTime. Rendering only happens when dutyId is the selected duty for the
 * stored site, and every step runs inside WebView callbacks.
 */
package versionx.compose.guardtour.home

import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import versionx.compose.guardtour.utils.convertUtcToEpoch

class LastDutyLogCheckpointSync(
    private val viewModel: HomeViewModel,
    private val chkptJson: JsonObject,
    private val dutyId: Int,
    private val result: JsonObject,
    private val lastDutySyncTime: Long
) {
    operator fun invoke() {
        // The callback receives the script result as JSON text. The rest runs only when the view
        // model's isNullOrEqual check against "null" is false.
        viewModel.webView?.evaluateJavascript("constructCheckpoint($chkptJson)") {
            if (!with(viewModel) { it.isNullOrEqual("null") }) {
                Log.i("new sync log", it.toString())
                val jsonObject = JsonParser.parseString(it).asJsonObject
                // Cached under the duty id followed by "json", e.g. "7json" for duty 7. A
                // successful syncLog later overwrites it.
                viewModel.sharedPreferences.edit { putString("$dutyId" + "json", jsonObject.toString()) }
                val payload = JsonObject().apply {
                    add("log", result.asJsonObject)
                    add("oldChkptData", jsonObject)
                }

                // Epoch time of the "cdt" field of the first result entry
                val firstLogTime =
                    result.getAsJsonArray("result")?.get(0)?.asJsonObject?.getAsJsonObject("data")
                        ?.getAsJsonObject("f")?.getAsJsonObject("cdt")?.get("val")?.asString?.let {
                            // With lastDutySyncTime 1000, a first log time of 900 takes the
                            // render-only branch, while 1200 goes to syncLog.
                            convertUtcToEpoch(it)
                        }

                // Only logs not older than the last duty sync are merged through syncLog; older
                // ones are only rendered. A log without a date is merged.
                if (firstLogTime != null && lastDutySyncTime > firstLogTime) {
                    // The selected duty is read under "selected_duty_" plus the site id, e.g.
                    // "selected_duty_3" for site 3, and a missing value reads as 0.
                    if (dutyId == viewModel.sharedPreferences.getInt(
                            "selected_duty_" + viewModel.sharedPreferences.getInt(
                                "site_id", 0
                            ), 0
                        )
                    ) {
                        viewModel.evaluateJavascript("renderCheckpoints($it)")
                        Log.i("renderCheckpoints3", it.toString())
                    }
                } else {
                    Log.i("synlog payload", payload.toString())
                    viewModel.webView?.post {
                        viewModel.webView?.evaluateJavascript(
                            "syncLog(${JsonPrimitive(payload.toString())})"
                        ) { latestLog ->
                            Log.i("latest Log", latestLog.toString())
                            if (latestLog != null && latestLog != "null") {
                                viewModel.sharedPreferences.edit {
                                    putString(
                                        "$dutyId"
                                        + "json", latestLog
                                    )
                                }
                                if (dutyId == viewModel.sharedPreferences.getInt(
                                        "selected_duty_" + viewModel.sharedPreferences.getInt(
                                            "site_id", 0
                                        ), 0
                                    )
                                ) {
                                    viewModel.evaluateJavascript("renderCheckpoints($latestLog)")
                                    Log.i("renderCheckpoints4", it.toString())
                                }
                            }
                        }
                    }
                }
            }
            Log.d("Checkpoints new", "checkpointsJson: $result")
        }
    }
}
