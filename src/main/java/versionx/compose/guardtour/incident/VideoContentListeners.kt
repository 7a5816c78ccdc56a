/*
 * Builds MediaPlayer listeners that copy player events into the video viewer's Compose
 * MutableState, so the UI recomposes on preparation and completion.
 */
package versionx.compose.guardtour.incident

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Once the video is prepared, its length is published; playback waits for the play button.
 */
internal fun videoPreparedListener(
    duration: MutableState<Int>,
    isPlaying: MutableState<Boolean>
): MediaPlayer.OnPreparedListener = MediaPlayer.OnPreparedListener { mediaPlayer ->
    duration.value = mediaPlayer.duration
    // The flag is cleared explicitly so that a player prepared again shows as paused.
    isPlaying.value = false
}

/**
 * At the end of the video, playback is marked completed and the position is set to the end, so
 * the play button restarts from 0.
 */
internal fun videoCompletionListener(
    isPlaying: MutableState<Boolean>,
    isCompleted: MutableState<Boolean>,
    duration: MutableState<Int>,
    currentPosition: MutableState<Int>
): MediaPlayer.OnCompletionListener = MediaPlayer.OnCompletionListener {
    isPlaying.value = false
    isCompleted.value = true
    // The position is pinned to the known duration, for example 5000 ms of 5000, so the progress
    // reads full at the end.
    currentPosition.value = duration.value
}
