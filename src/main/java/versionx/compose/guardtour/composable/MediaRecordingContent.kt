/*
 * Renders the body of a media dialog, choosing its content from the "typ" string in mediaInfo:
 * "img" opens a camera capture dialog, "audio" shows an inline recording bar with buttons, and
 * "video" opens a video capture dialog. Whether the camera or video recorder is showing is held in
 * MutableState objects supplied by the caller, and the dismiss lambdas handed to those dialogs
 * only set that state to false. The audio bar reads isRecording, isPaused, recordingTime and
 * isCancelling from the viewModel on each recomposition, while separate gesture and button action
 * objects are given the viewModel to drive it. Results leave through onImageCaptured,
 * onAudioRecorded and onVideoRecorded, each passed into a handler or action object together with
 * mediaInfo and, for image and video, the matching snapshot map state.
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
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

@Composable
internal fun MediaRecordingContent(
    mediaInfo: JsonObject?,
    viewModel: MediaRecordingViewModel,
    recordVideoState: MutableState<Boolean>,
    onDismiss: () -> Unit,
    showCameraPreviewState: MutableState<Boolean>,
    context: Context,
    onAudioRecorded: (String, String, String) -> Unit,
    onVideoRecorded: (String, String, Map<String, Map<String, String>>) -> Unit,
    vidSnapShotMapState: MutableState<MutableMap<String, Map<String, String>>>,
    onImageCaptured: (String, String, Map<String, Map<String, String>>) -> Unit,
    imgSnapShotMapState: MutableState<MutableMap<String, Map<String, String>>>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // Dialog title
        Text(
            text = when(mediaInfo?.get("typ")?.asString) {
                "img" -> "Capture Image"
                "audio" -> "Record Audio"
                "video" -> "Record Video"
                else -> ""
            },
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The body switches on the same lookup as the title, so a null mediaInfo, a missing "typ"
        // key or an unrecognised value gives an empty title and nothing below the spacer.
        when (mediaInfo?.get("typ")?.asString) {
            "img" -> {
                // Set once when this branch is entered, so a dismissed camera stays closed.
                LaunchedEffect(Unit) { showCameraPreviewState.value = true }
            // The camera dialog is in composition only while this state is true, and its dismiss
            // lambda sets it to false, so the dialog disappears on the next recomposition.
            if (showCameraPreviewState.value) {

                CameraCaptureDialog(
                    RecordDialogImageCapturedHandler(mediaInfo, onImageCaptured, imgSnapShotMapState),
                    { showCameraPreviewState.value = false },
                    1,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))

            }

            "audio" -> {
                // Remembered for as long as the audio branch stays composed, and given to both the
                // press-gesture handler and the stop button's toggle action so they share one
                // flag. It starts again at false if the branch leaves composition and returns.
                val showPlayPause = remember { mutableStateOf(false) }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(if (viewModel.isRecording.value) Color.Black else Color.Gray)
                        .pointerInput(Unit) {
                            // pointerInput keyed on Unit builds this handler once and keeps its
                            // gesture coroutine running across recompositions. The viewModel,
                            // context, mediaInfo and callbacks it captures are therefore the ones
                            // from the first composition. The handler object is invoked directly
                            // with the PointerInputScope.
                            RecordPressGestureHandler(
                                viewModel,
                                context,
                                mediaInfo,
                                onDismiss,
                                onAudioRecorded,
                                showPlayPause
                            )(this)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Status text (recording time, "Slide to Cancel" or "Tap to Record")
                        Text(
                            text = when {
                                // isRecording is checked before isCancelling, so "Slide to Cancel"
                                // appears only when isCancelling is true and isRecording is false.
                                // toInt truncates rather than rounds, so a fractional time of 4.8
                                // would read as 4 sec.
                                viewModel.isRecording.value -> "Recording... ${viewModel.recordingTime.value.toInt()} sec"
                                viewModel.isCancelling -> "Slide to Cancel"
                                else -> "Tap to Record"
                            },
                            modifier = Modifier.weight(1f),
                            color = Color.White,
                            textAlign = TextAlign.Start
                        )



                        // Pause button (only while recording) and stop button
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The pause button exists only while recording. Its fill colour
                            // changes when isPaused is true, and RecordingPauseIcon builds its
                            // content from the same viewModel.
                            if (viewModel.isRecording.value) {
                                IconButton(
                                    onClick = PauseToggleAction(viewModel),
                                    modifier = Modifier
                                        .background(
                                            if (viewModel.isPaused.value) Color(0xFF006164) else Color.Gray,
                                            CircleShape
                                        )
                                        .size(40.dp),
                                    content = RecordingPauseIcon(viewModel)
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                            }

                            // The stop button is always shown and turns red only while recording.
                            // Its RecordToggleAction receives the same viewModel, mediaInfo,
                            // callbacks and showPlayPause flag as the gesture handler.
                            IconButton(
                                onClick = RecordToggleAction(
                                    viewModel,
                                    mediaInfo,
                                    onDismiss,
                                    context,
                                    onAudioRecorded,
                                    showPlayPause
                                ),
                                modifier = Modifier
                                    .background(if (viewModel.isRecording.value) Color.Red else Color.Gray, CircleShape)
                                    .size(40.dp),
                                content = { Icon(Icons.Default.Stop, "Stop", tint = Color.White)}
                            )

                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),

                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel is built from only the viewModel and onDismiss, so this action is
                    // given no onAudioRecorded callback.
                    Button(
                        onClick = CancelRecordingAction(viewModel,onDismiss),
                        content = {Text("Cancel")}
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // Save takes the same viewModel, mediaInfo, onDismiss, context and
                    // onAudioRecorded as the stop toggle, but not showPlayPause.
                    Button(
                        onClick = RecordDialogStopRecordingAction(viewModel, mediaInfo, onDismiss, context, onAudioRecorded),
                        content = {Text("Save")}
                    )
                }
            }

            "video" -> {
                // Set once when this branch is entered, so a dismissed recorder stays closed.
                LaunchedEffect(Unit) { recordVideoState.value = true }

                // As in the image branch, the video dialog stays composed only while
                // recordVideoState is true. Its dismiss lambda sets that state to false.
                if (recordVideoState.value) {
                    // mediaInfo is passed directly to the dialog and is also wrapped, with
                    // onVideoRecorded and vidSnapShotMapState, in the recorded handler.
                    VideoCaptureDialog(
                        RecordDialogVideoRecordedHandler(mediaInfo, onVideoRecorded, vidSnapShotMapState),
                        { recordVideoState.value = false },
                        mediaInfo
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Ok only calls onDismiss. It does not reset recordVideoState itself.
                Button(
                    onClick = { onDismiss() },
                    content = {Text("Ok")}
                )
            }

        }
    }
}
