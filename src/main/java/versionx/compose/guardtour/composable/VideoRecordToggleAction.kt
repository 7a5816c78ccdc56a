/*
 * Drives one start or stop of a CameraX clip from the record button, writing into state holders
 * the dialog owns. Starting makes a new output file, prepares a recording with audio and shows the
 * controls at once. The recording flag, pause flag and timer wait for the recorder's Start event,
 * which also schedules an automatic stop after the duration limit. Finalize clears the recording
 * flag and either reports the file path or shows the error in a toast. Without the audio
 * permission, a tap only asks for it.
 */
package versionx.compose.guardtour.composable

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Toggles video recording: start with audio if permission granted, otherwise
 * request it; stop (and reset UI) if already recording.
 */
class VideoRecordToggleAction(
    private val context: Context,
    private val audioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isRecordingState: MutableState<Boolean>,
    private val recordingState: MutableState<Recording?>,
    private val isPausedState: MutableState<Boolean>,
    private val showControlButtonsState: MutableState<Boolean>,
    private val audioPermissionGrantedState: MutableState<Boolean>,
    private val videoCaptureState: MutableState<VideoCapture<Recorder>?>,
    private val mediaInfo: JsonObject,
    private val onVideoCaptured: (String) -> Unit,
    private val elapsedTimeState: MutableState<Long>
) : () -> Unit {

    override fun invoke() {
        // The recording flag, not the Recording object, picks the branch.
        if (isRecordingState.value) {
            // Stopping only requests finalization; the file path reaches onVideoCaptured later,
            // from the Finalize event.
            recordingState.value?.stop()
            // The flags drop at once, so the icons switch before Finalize arrives.
            isRecordingState.value = false
            isPausedState.value = false
            showControlButtonsState.value = false
        } else {
            // Recordings always include audio, so a clip starts only once permission is held.
            if (audioPermissionGrantedState.value) {
                // A new manager and file are built for each start; the listener below captures
                // outputFile.
                val videoUriManager =
                    VideoUriManager(
                        context
                    )
                // Each start gets a fresh file under filesDir/videos, named by the current
                // millisecond; Finalize reports this same file's path.
                val outputFile =
                    videoUriManager.createNewFile()

                // The recorder writes straight into outputFile, the same path Finalize later
                // reports. Events arrive on the main executor, so the listener can write Compose
                // state directly.
                val outputOptions =
                    FileOutputOptions.Builder(outputFile).build()
                // Null when no VideoCapture has been set yet, and then no events arrive.
                val recording: Recording? =
                    videoCaptureState.value?.output?.prepareRecording(
                        context,
                        outputOptions
                    )
                        ?.withAudioEnabled()
                        ?.start(ContextCompat.getMainExecutor(context)) { event ->
                            if (event is VideoRecordEvent.Start) {
                                // The state flips to recording only when the recorder confirms
                                // Start, not when start() returns.
                                isRecordingState.value = true
                                // A new clip always starts unpaused.
                                isPausedState.value = false
                                // The timer restarts from zero for each clip.
                                elapsedTimeState.value = 0L

                                // Maximum clip length in seconds, 15 unless the media info sets it
                                val duration =
                                    if (mediaInfo.has("dur")) {
                                        // A numeric "dur" overrides the default; for example, 30
                                        // gives a 30-second limit.
                                        mediaInfo.get("dur").asInt
                                    } else {
                                        // Used when "dur" is absent, including when fieldInfo was
                                        // null.
                                        15
                                    }

                                // Stops this recording automatically once the duration has passed
                                val started = recordingState.value
                                // The timer runs on the main dispatcher in a scope of its own, not
                                // in the dialog's.
                                CoroutineScope(Dispatchers.Main).launch {
                                    // For example, a duration of 30 gives a delay of 30,000 ms,
                                    // counted from Start and including any paused time.
                                    delay(duration * 1000L)
                                    // If the clip is paused when the timer fires, or a later clip is
                                    // running, this timer does not stop it.
                                    if (isRecordingState.value && !isPausedState.value && recordingState.value === started) {
                                        recordingState.value?.stop()
                                        // Setting the flag here switches the icon without waiting
                                        // for Finalize.
                                        isRecordingState.value = false
                                    }
                                }
                            } else if (event is VideoRecordEvent.Finalize) {
                                // Finalize follows every stop, whether from the user, the timer or
                                // an error.
                                isRecordingState.value = false
                                // On error, the path is not reported and onVideoCaptured is not
                                // called.
                                if (event.hasError()) {
                                    Toast.makeText(context,
                                        "Video capture failed: ${event.error}",
                                        Toast.LENGTH_SHORT).show()
                                } else {
                                    // onVideoCaptured receives the absolute path of the file made
                                    // at start.
                                    onVideoCaptured(
                                        outputFile
                                            .absolutePath
                                    )
                                }
                            }
                        }

                // Stored so that stop, pause and the timer's identity check reach this clip; null
                // when no VideoCapture was set.
                recordingState.value = recording

                // The pause button shows right away rather than on Start.
                showControlButtonsState.value = true
            } else {
                // The toast and the permission request both happen on the same tap.
                Toast.makeText(
                    context,
                    "Audio permission not granted",
                    Toast.LENGTH_SHORT
                )
                    .show()
                // Recording does not start here; another toggle is needed after permission is
                // granted.
                audioPermissionLauncher.launch(
                    Manifest.permission.RECORD_AUDIO
                )
            }
        }
    }
}
