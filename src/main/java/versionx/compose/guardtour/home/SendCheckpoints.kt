/*
 * Sends checkpoint JSON to the page's constructCheckpoint function with CheckpointsResultHandler
 * as the result callback, then logs the JSON.
 */
package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject

internal suspend fun sendCheckpoints(
    homeViewModel: HomeViewModel,
    chkptJson: JsonObject,
) {
    homeViewModel.evaluateJavascript(
        "constructCheckpoint($chkptJson)",
        CheckpointsResultHandler(homeViewModel),
    )
    Log.d("new Checkpoints Json", "checkpointsJson: $chkptJson")
}
