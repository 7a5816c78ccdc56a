package versionx.compose.guardtour.incident

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

internal class AudioContentDisposableEffect(
    private val mediaPlayer: MediaPlayer
) : DisposableEffectResult {
    override fun dispose() {
        // Stops before releasing; an Exception from either call is logged, not rethrown.
        try {
            mediaPlayer.stop()
            mediaPlayer.release()
        } catch (e: Exception) {
            Log.e("AudioContent", "Error disposing MediaPlayer: ${e.message}")
        }
    }
}
