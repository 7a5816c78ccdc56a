/*
 * Passes checkpoint JSON to the page's constructCheckpoint function, caches the returned value
 * under the duty's key, and renders it when that duty is selected for the current site.
 */
package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject

//Method to send checkpoint json to web to construct checkpoints
fun HomeViewModel.updateChkptDataWebView(chkptJson: JsonObject, dutyId: String){
    webView?.let {
        val script = "constructCheckpoint($chkptJson)"

        it.evaluateJavascript(script) { result ->
            if (!result.isNullOrEqual("null")) {
                sharedPreferences.edit().putString("${dutyId}json", result).apply()
                // dutyId must be numeric, or toInt throws.
                if (dutyId.toInt() == sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id",0)}",0)){
                    evaluateJavascript("renderCheckpoints($result)")
                    Log.i("renderCheckpoints2","$result")
                }
            }
            Log.d("Checkpoints new", "checkpointsJson: $result")
        }
    }
}
