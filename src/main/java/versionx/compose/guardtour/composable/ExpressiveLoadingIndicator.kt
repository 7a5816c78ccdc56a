/*
 * Draws the playback indicator chosen by variant. It fills its parent and is tinted with the app's
 * secondary color.
 */
package versionx.compose.guardtour.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.google.gson.JsonObject
import versionx.compose.guardtour.R

/**
 * There is only one variant, so the when below is exhaustive with a single branch. Adding a
 * variant forces a new branch there.
 */
enum class LoadingIndicatorVariant {
    CLASSIC_OVERLAPPING
}

/**
 * Spins while isPlaying is true and stands still as an empty ring otherwise.
 */
@Composable
fun ExpressiveLoadingIndicator(
    isPlaying: Boolean,
    mediaInfo: JsonObject,
    variant: LoadingIndicatorVariant
) {
    when (variant) {
        LoadingIndicatorVariant.CLASSIC_OVERLAPPING -> {
            if (isPlaying) {
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    color = colorResource(id = R.color.secondary_color)
                )
            } else {
                // The lambda form with 0f gives a determinate indicator with no progress. The
                // indeterminate one above animates on its own.
                CircularProgressIndicator(
                    progress = { 0f },
                    modifier = Modifier.fillMaxSize(),
                    color = colorResource(id = R.color.secondary_color)
                )
            }
        }
    }
}
