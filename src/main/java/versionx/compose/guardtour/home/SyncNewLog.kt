/*
 * Runs an already built checkpoint payload through constructCheckpoint, then caches the parsed
 * result under the duty's key and renders it if that duty is selected. It calls evaluateJavascript
 * without switching threads, so callers must already be on the main thread.
 */
package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun HomeViewModel.syncNewLog(
    chkptData: JsonObject?,
    dutyId: Int,
    result: JsonObject,
) {

    webView?.evaluateJavascript(
        "constructCheckpoint(${chkptData})"
    ) { s ->
        if (!s.isNullOrEqual("null")) {
            Log.i("new sync log",s)
            // The result is parsed directly, without the unescaping that buildCheckpointJson
            // applies.
            val json = JsonParser.parseString(s).asJsonObject
            sharedPreferences.edit().putString("${dutyId}json", "$json").apply()
            val selectedDutyId = sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id",0)}",0)
            if (dutyId==selectedDutyId){
                //send to webview
                evaluateJavascript("renderCheckpoints($s)")
                Log.i("renderCheckpoints7",s)
            }
        }
        // This log runs whether or not a result came back.
        Log.d("Checkpoints new", "checkpointsJson: $result")
    }

}
