package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun PauseResumeIcon(isPausedState: MutableState<Boolean>) {
    // Shows the action a tap will perform: play while paused, pause while recording.
    Icon(
        imageVector = if (isPausedState.value) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
        contentDescription = if (isPausedState.value) "Resume Recording" else "Pause Recording",
    )
}
