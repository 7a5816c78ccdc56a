/*
 * Wraps RecordingSurfaceBody in a themed surface with medium rounded corners and the scheme's
 * surface colour. It passes every constructor value to the body unchanged. Keeping the values in a
 * class lets this content be handed over wherever a composable lambda is expected.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

class RecordingSurfaceContent(
    private val viewModel: MediaRecordingViewModel,
    private val context: Context,
    private val fieldJson: JsonObject,
    private val onAudioRecorded: (id: String, mediaInfo: JsonObject?, mediaFile: String) -> Unit,
    private val mediaInfo: JsonObject,
    private val onDismiss: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.padding(16.dp),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface
        ) {
            RecordingSurfaceBody(
                viewModel = viewModel,
                context = context,
                fieldJson = fieldJson,
                onAudioRecorded = onAudioRecorded,
                mediaInfo = mediaInfo,
                onDismiss = onDismiss
            )
        }
    }
}
