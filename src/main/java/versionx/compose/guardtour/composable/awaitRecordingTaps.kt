package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.google.gson.JsonObject

/**
 * Suspends while pointer input is active and sends every press to recordPressGesture, which
 * receives all the recording callbacks and the play/pause visibility flag.
 */
suspend fun PointerInputScope.awaitRecordingTaps(
    viewModel: MediaRecordingViewModel,
    context: Context,
    fieldJson: JsonObject,
    onAudioRecorded: (String, JsonObject?, String) -> Unit,
    mediaInfo: JsonObject,
    onDismiss: () -> Unit,
    showPlayPause: MutableState<Boolean>
) {
    detectTapGestures (
        onPress = { offset -> recordPressGesture(
            offset = offset,
            viewModel = viewModel,
            context = context,
            fieldJson = fieldJson,
            onAudioRecorded = onAudioRecorded,
            mediaInfo = mediaInfo,
            onDismiss = onDismiss,
            showPlayPause = showPlayPause
        ) }
    )
}
