/*
 * Wires a MediaRecordingViewModel and a form field's JSON into a recorder layout that can be
 * reused. RecordingSurfaceBody turns each button into an action object built over the same view
 * model, callbacks and remembered showPlayPause flag, and passes a suspend gesture block for the
 * status bar. AudioRecorderPanel only lays out the controls and reads isRecording, isPaused and
 * recordingTime from the view model, so every state change those actions make recomposes it.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

/**
 * Audio recorder body for a form field (JsonObject callbacks): hold the bar to record, or use the
 * record/stop button; Save reports the take, Cancel drops it.
 */
@Composable
fun RecordingSurfaceBody(
    viewModel: MediaRecordingViewModel,
    context: Context,
    fieldJson: JsonObject,
    onAudioRecorded: (id: String, mediaInfo: JsonObject?, mediaFile: String) -> Unit,
    mediaInfo: JsonObject,
    onDismiss: () -> Unit
) {
    // Set while a recording started from the button is running; the gesture clears it on release.
    val showPlayPause = remember { mutableStateOf(false) }

    // Save goes through StopRecordingClickAction, which hands the take to onAudioRecorded only
    // when a file path exists.
    AudioRecorderPanel(
        viewModel = viewModel,
        onPress = {
            awaitRecordingTaps(viewModel, context, fieldJson, onAudioRecorded, mediaInfo, onDismiss, showPlayPause)
        },
        onPauseToggle = TogglePauseAction(viewModel),
        pauseIcon = { PauseResumeIcon(viewModel)() },
        onRecordToggle = RecordingToggleAction(viewModel, fieldJson, onDismiss, context, onAudioRecorded, mediaInfo, showPlayPause),
        onCancel = ResetRecordingAndDismissOnStop(viewModel, onDismiss),
        onSave = StopRecordingClickAction(viewModel, fieldJson, onDismiss, onAudioRecorded, mediaInfo)
    )
}

/**
 * The recorder layout shared by both callback flavours: a status bar that takes the press
 * gesture, pause and record/stop buttons, then Cancel and Save.
 */
@Composable
internal fun AudioRecorderPanel(
    viewModel: MediaRecordingViewModel,
    onPress: suspend PointerInputScope.() -> Unit,
    onPauseToggle: () -> Unit,
    pauseIcon: @Composable () -> Unit,
    onRecordToggle: () -> Unit,
    onCancel: () -> Unit,
    onSave: () -> Unit
) {
    // The whole panel has 16 dp of padding, and the bar inside it is a fixed 56 dp high.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // The bar is black while recording and gray otherwise. pointerInput is keyed on Unit, so
        // the gesture block starts once and keeps the first onPress it received across
        // recompositions.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(if (viewModel.isRecording.value) Color.Black else Color.Gray)
                .pointerInput(Unit, onPress),
            contentAlignment = Alignment.Center
        ) {
            // SpaceBetween puts the label and the button group at opposite ends of the bar.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label the spare width and pushes the buttons to the right
                // edge; the seconds come straight from recordingTime.
                Text(
                    text = if (viewModel.isRecording.value) "Recording... ${viewModel.recordingTime.value} sec" else "Tap to Record",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    textAlign = TextAlign.Start
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The pause button exists only while recording. Its background shows the
                    // paused state with a fixed colour, and it is gray when not paused.
                    if (viewModel.isRecording.value) {
                        IconButton(
                            onClick = onPauseToggle,
                            modifier = Modifier
                                .background(
                                    if (viewModel.isPaused.value) Color(0xFF006164) else Color.Gray,
                                    CircleShape
                                )
                                .size(40.dp),
                            content = pauseIcon
                        )
                        // The spacer sits inside the same condition, so no gap is left when the
                        // pause button is hidden.
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // One button both records and stops; its colour, icon and description all
                    // follow isRecording.
                    IconButton(
                        onClick = onRecordToggle,
                        modifier = Modifier
                            .background(if (viewModel.isRecording.value) Color.Red else Color.Gray, CircleShape)
                            .size(40.dp)
                    ) {
                        // The description changes with the icon, so accessibility services
                        // announce what a tap will do.
                        Icon(
                            imageVector = if (viewModel.isRecording.value) Icons.Default.Stop else Icons.Default.Mic,
                            contentDescription = if (viewModel.isRecording.value) "Stop" else "Record",
                            tint = Color.White
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Arrangement.End keeps Cancel and Save at the right, with Save last.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel and Save are plain callbacks; the panel itself keeps no state.
            Button(onClick = onCancel) { Text("Cancel") }
            Spacer(modifier = Modifier.width(8.dp))
            Button(onClick = onSave) { Text("Save") }
        }
    }
}
