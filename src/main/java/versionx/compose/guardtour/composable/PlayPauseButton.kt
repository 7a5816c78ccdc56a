/*
 * Picks the record button's face from a flag the caller owns: when true it renders the composable
 * that RecordingPauseIcon(viewModel) returns, and when false a white microphone.
 */
package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Face of the record button: the pause/resume icon while a started recording shows its controls,
 * a microphone otherwise.
 */
@Composable
fun PlayPauseButton(viewModel: MediaRecordingViewModel, showPlayPause: MutableState<Boolean>) {
    if (showPlayPause.value) {
        // RecordingPauseIcon returns a composable function, which is called in place here.
        RecordingPauseIcon(viewModel).invoke()
    } else {
        Icon(
            imageVector = Icons.Default.Mic,
            contentDescription = "Record",
            tint = Color.White
        )
    }
}
