package versionx.compose.guardtour.incident

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

internal class AudioContentDisposableEffect(
    private val mediaPlayer: MediaPlayer
) : DisposableEffectResult {
    override fun dispose() {
        // Stops before releasing; an Exception from stop is logged, not rethrown, and the player
        // is released whatever stop did.
        try {
            mediaPlayer.stop()
        } catch (e: Exception) {
            Log.e("AudioContent", "Error disposing MediaPlayer: ${e.message}")
        } finally {
            mediaPlayer.release()
        }
    }
}
