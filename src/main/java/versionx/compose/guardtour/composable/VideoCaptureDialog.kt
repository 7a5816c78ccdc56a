/*
 * Builds a full-screen CameraX recorder whose state lives in remembered MutableState holders
 * shared by the Compose tree and the action objects. PreviewViewFactory gets videoCaptureState,
 * and VideoRecordToggleAction later reads the VideoCapture from it to start a clip. The toggle and
 * its recorder events then write the recording, the flags and the elapsed time back into those
 * holders. Those writes recompose the screen: icons swap, the timer and pause button appear, and
 * the per-second counter relaunches. Leaving composition unbinds every camera use case.
 */
package versionx.compose.guardtour.composable

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.gson.JsonObject
import kotlinx.coroutines.delay

/**
 * Full-screen back-camera video recorder. The record button starts and stops a clip (with audio,
 * at most fieldInfo "dur" seconds, 15 by default); the finished file's path goes to
 * onVideoCaptured. The close button reports "" and calls onDismiss.
 */
@Composable
fun VideoCaptureDialog(
    onVideoCaptured: (String) -> Unit,
    onDismiss: () -> Unit,
    fieldInfo: JsonObject?
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Created once per dialog and shared by the preview factory and the dispose step.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    // Null until a VideoCapture is stored here; the record toggle reads its output from this
    // holder.
    val videoCaptureState = remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    // The clip in progress, which pause/resume and stop act on.
    val recordingState = remember { mutableStateOf<Recording?>(null) }
    val isRecordingState = remember { mutableStateOf(false) }
    val isPausedState = remember { mutableStateOf(false) }
    // Shows the pause button; the toggle sets it on start and clears it on stop.
    val showControlButtonsState = remember { mutableStateOf(false) }
    // Whole seconds of unpaused recording, reset to 0 at each Start event.
    val elapsedTimeState = remember { mutableStateOf(0L) }
    // Seeded from the current grant when first remembered; after that only the launcher result
    // updates it.
    val audioPermissionGrantedState = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    // A denial stores false, so the next record tap asks again.
    val audioPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            audioPermissionGrantedState.value = granted
        }

    // Counts the seconds of an unpaused clip for the on-screen timer.
    LaunchedEffect(isRecordingState.value) {
        // The effect is keyed on the flag, so it relaunches when recording starts; once the flag
        // is false, the loop ends at its next check.
        while (isRecordingState.value) {
            delay(1000)
            // Paused ticks are skipped; for example, 10 ticks with 3 of them paused add 7 seconds.
            if (!isPausedState.value) elapsedTimeState.value += 1
        }
    }

    // Releases the camera when the dialog leaves the screen.
    DisposableEffect(Unit) {
        onDispose {
            cameraProviderFuture.get().unbindAll()
        }
    }

    // One action serves both the close icon and the dialog's dismiss request, so back press and
    // outside taps act like Close.
    val closePreview = ClosePreviewAction(onVideoCaptured, onDismiss)

    // With the platform default width turned off, the content can fill the whole screen.
    Dialog(
        onDismissRequest = closePreview,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // factory runs once for the view, and no update block is given, so later
            // recompositions leave the preview alone.
            AndroidView(
                factory = PreviewViewFactory(cameraProviderFuture, lifecycleOwner, videoCaptureState),
                modifier = Modifier.fillMaxSize()
            )

            IconButton(
                onClick = closePreview,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
            ) {
                Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
            }

            // The timer appears only between Start and stop.
            if (isRecordingState.value) {
                // For example, 75 seconds reads 01:15; minutes are not capped, so 3,600 seconds
                // reads 60:00.
                val seconds = elapsedTimeState.value
                Text(
                    text = String.format("%02d:%02d", seconds / 60, seconds % 60),
                    color = Color.White,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(24.dp)
                )
            }

            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(32.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Pause appears as soon as a start is requested, before Start confirms it.
                if (showControlButtonsState.value) {
                    IconButton(
                        onClick = PauseResumeAction(isRecordingState, isPausedState, recordingState),
                        modifier = Modifier
                            .size(56.dp)
                            .background(Color.White, CircleShape)
                    ) {
                        PauseResumeIcon(isPausedState)
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                }
                // One button both starts and stops. A null fieldInfo becomes an empty object,
                // which has no "dur" and so gives 15 seconds.
                IconButton(
                    onClick = VideoRecordToggleAction(
                        context,
                        audioPermissionLauncher,
                        isRecordingState,
                        recordingState,
                        isPausedState,
                        showControlButtonsState,
                        audioPermissionGrantedState,
                        videoCaptureState,
                        fieldInfo ?: JsonObject(),
                        VideoCaptureForwarder(onVideoCaptured),
                        elapsedTimeState
                    ),
                    modifier = Modifier
                        .size(72.dp)
                        .background(Color.White, CircleShape)
                ) {
                    // The icon and description follow the recording flag, so they switch to Stop
                    // only when the Start event arrives.
                    Icon(
                        imageVector = if (isRecordingState.value) Icons.Default.Stop else Icons.Default.FiberManualRecord,
                        contentDescription = if (isRecordingState.value) "Stop Recording" else "Start Recording",
                        tint = Color.Red,
                        modifier = Modifier.size(40.dp)
                    )
                }
            }
        }
    }
}
