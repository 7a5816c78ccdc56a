package versionx.compose.guardtour.home

import android.util.Log

internal class CheckpointsResultHandler(
    private val homeViewModel: HomeViewModel,
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // Skip results that are missing or the literal "null".
        if (result != null && result != "null") {
            // The result is inserted unquoted, so it must already be a valid script expression.
            homeViewModel.evaluateJavascript("renderCheckpoints($result)")
            Log.i("rendercheckpoint12", result)
        }
    }
}
