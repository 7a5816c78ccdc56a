/*
 * Provides two Compose screens. SourceSelectionContent lets the user choose camera or gallery by
 * writing to MutableState flags passed in by the caller. Choosing an option clears
 * showSourceSelection and sets the matching flag, while Cancel clears it and calls onDismiss.
 * HoldToRecordAudioDialog shows a full-screen dialog with a round button that records only while
 * held. It hands each press to recordPressGesture and shares showPlayPause between that gesture
 * and PlayPauseButton. Its delete action asks the view model to remove the recording for fieldJson
 * and mediaInfo, then dismisses.
 */
package versionx.compose.guardtour.composable

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import versionx.compose.guardtour.R

/**
 * Content for the source selection dialog (Camera or Gallery)
 */
@Composable
internal fun SourceSelectionContent(
    showSourceSelection: MutableState<Boolean>,
    showCameraPreviewForAttach: MutableState<Boolean>,
    showGalleryPicker: MutableState<Boolean>,
    onDismiss: () -> Unit
) {
    // Children are centered horizontally; the 24 dp bottom padding leaves room below the Cancel
    // button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative 40 by 4 dp rounded bar drawn in onSurfaceVariant at 40% alpha; it has no
        // gesture attached.
        Box(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .width(40.dp)
                .height(4.dp)
                .background(
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                    shape = RoundedCornerShape(2.dp)
                )
        )
        
        Text(
            text = "Select Image Source",
            modifier = Modifier.padding(vertical = 16.dp),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center
        )
        
        // This divider spans the full width, while the one between the two options is inset 16 dp
        // on each side.
        Divider()
        
        // Camera option
        ImageSourceOption(
            imageVector = Icons.Default.CameraAlt,
            title = "Camera",
            subtitle = "Take a new photo",
            onClick = {
                showSourceSelection.value = false
                showCameraPreviewForAttach.value = true
            }
        )
        
        // Each option clears showSourceSelection before setting its own flag, so the chooser
        // closes as the camera preview or gallery picker is requested. Neither option calls
        // onDismiss; only Cancel does.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        )
        
        // Gallery option
        ImageSourceOption(
            imageVector = Icons.Default.PhotoLibrary,
            title = "Gallery",
            subtitle = "Choose from your photos",
            onClick = {
                showSourceSelection.value = false
                showGalleryPicker.value = true
            }
        )
        
        // Cancel goes through dismissSourceAction, which hides the chooser and then calls
        // onDismiss. The caller is therefore told about a cancel but not about an option choice.
        Spacer(modifier = Modifier.height(16.dp))
        
        // Cancel button
        TextButton(
            onClick = dismissSourceAction(showSourceSelection, onDismiss),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            Text("Cancel")
        }
        
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Record dialog for audio recording
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun HoldToRecordAudioDialog(
    context: Context,
    mediaInfo: JsonObject,
    fieldJson: JsonObject,
    onDismiss: () -> Unit,
    viewModel: MediaRecordingViewModel,
    onAudioRecorded: (uuid: String, recordingJson: JsonObject, audioPath: String) -> Unit,
) {
    // Held in remember so it survives recomposition; the same MutableState instance is passed to
    // recordPressGesture, which sets it false when a held recording stops, and to PlayPauseButton.
    var showPlayPause = remember { mutableStateOf(false) }

    // This dismissal lambda only calls onDismiss; it does not stop, reset or delete anything in
    // the view model.
    FullScreenDialog(onDismiss = { onDismiss() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            
            // Fixed 200 dp slot for the indicator, which is driven by viewModel.isPlaying rather
            // than by isRecording.
            Box(modifier = Modifier.size(200.dp), contentAlignment = Alignment.Center) {
                ExpressiveLoadingIndicator(
                    isPlaying = viewModel.isPlaying.value,
                    mediaInfo = mediaInfo,
                    variant = LoadingIndicatorVariant.CLASSIC_OVERLAPPING
                )
            }

            Spacer(modifier = Modifier.height(32.dp))
            
            // The button's onClick is empty because pointerInput consumes the press;
            // detectTapGestures' onPress runs recordPressGesture as a suspend call that lasts as
            // long as the finger is down.
            Box(contentAlignment = Alignment.Center) {
            // Record button with press-and-hold functionality
            FloatingActionButton(
                onClick = { },
                modifier = Modifier
                    .size(72.dp)
                    .pointerInput(Unit) {
                        // pointerInput keyed on Unit never restarts its block, so the gesture
                        // keeps the viewModel, fieldJson, mediaInfo and callbacks captured at
                        // first composition even if new ones are passed later.
                        detectTapGestures(
                            onPress = { offset -> recordPressGesture(offset, viewModel, context, fieldJson, onAudioRecorded, mediaInfo, onDismiss, showPlayPause) },
                        )
                    },
                shape = CircleShape,
                containerColor = colorResource(id = R.color.secondary_color),
                elevation = FloatingActionButtonDefaults.elevation(8.dp, 6.dp)
            ) { PlayPauseButton(viewModel, showPlayPause) }
            }

            
            // Below this spacer, the delete button calls viewModel.deleteRecording and then
            // onDismiss, so the dialog closes right after the delete request whether or not
            // anything was recorded.
            Spacer(modifier = Modifier.height(32.dp))
            
            // Delete recording button
            TextButton(onClick = { viewModel.deleteRecording(fieldJson, mediaInfo); onDismiss() }, shape = RoundedCornerShape(12.dp)) { Text(stringResource(id = R.string.delete_recording), color = colorResource(id = R.color.button_color)) }
        }
    }
}
