/*
 * Rebuilds one duty's checkpoint data through constructCheckpoint and renders it. This only
 * happens when the script returns something other than null or "null", the current site has a
 * nonzero selected duty, and dutyId equals the value stored under "selected_duty".
 */
package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject

class LastDutyLogRender(
    private val viewModel: HomeViewModel,
    private val chkptJson: JsonObject,
    private val dutyId: Int,
    private val json: String?
) {
    operator fun invoke() {
        viewModel.webView?.evaluateJavascript(
            "constructCheckpoint($chkptJson)"
        ) { newResult ->
            if (newResult != null && newResult != "null" && viewModel.getSharePreferenceIntValue("selected_duty_" + viewModel.sharedPreferences.getInt("site_id", 0)) != 0 && dutyId == viewModel.getSharePreferenceIntValue(
                    "selected_duty"
                )
            ) {
                viewModel.evaluateJavascript("renderCheckpoints($newResult)")
                Log.i("renderCheckpoints5", json.toString())
            }
        }
    }

}
