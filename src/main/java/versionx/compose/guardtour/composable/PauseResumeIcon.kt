/*
 * Shows a Play icon while recording is paused and a Pause icon otherwise. The labels match:
 * "Resume Recording" when paused, "Pause Recording" when not. The class reads the flag from the
 * view model and tints the icon white.
 */
package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class PauseResumeIcon(private val viewModel: MediaRecordingViewModel) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (viewModel.isPaused.value) Icons.Default.PlayArrow else Icons.Default.Pause,
            contentDescription = if (viewModel.isPaused.value) "Resume Recording" else "Pause Recording",
            tint = Color.White
        )
    }
}

/**
 * Takes the flag directly instead of a view model. It uses the rounded icon set and leaves the
 * tint at Icon's default.
 */
@Composable
fun PauseResumeIcon(isPausedState: MutableState<Boolean>) {
    Icon(
        imageVector = if (isPausedState.value) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
        contentDescription = if (isPausedState.value) "Resume Recording" else "Pause Recording",
    )
}
