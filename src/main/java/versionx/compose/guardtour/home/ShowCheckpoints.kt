package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject

internal suspend fun showCheckpoints(
    homeViewModel: HomeViewModel,
    renderJson: JsonObject?,
    json: String?,
) {
    // A null renderJson (stored JSON that failed to parse) sends renderCheckpoints(null).
    homeViewModel.evaluateJavascript("renderCheckpoints($renderJson)")
    // Only logged here, and a null json logs as "null".
    Log.i("renderCheckpointJson13", json.toString())
}
