/*
 * Draws a white icon that follows the view model's pause state. While paused it shows a play
 * arrow, which offers to resume. Otherwise it shows a pause symbol.
 */
package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RecordingPauseIcon(
    private val viewModel: MediaRecordingViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (viewModel.isPaused.value) {
                Icons.Default.PlayArrow
            } else {
                Icons.Default.Pause
            },
            contentDescription = if (viewModel.isPaused.value) {
                "Resume Recording"
            } else {
                "Pause Recording"
            },
            tint = Color.White
        )
    }
}
