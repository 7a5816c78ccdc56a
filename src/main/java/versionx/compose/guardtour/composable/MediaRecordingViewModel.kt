/*
 * Records microphone audio to an m4a file in app storage and exposes the recording's progress as
 * Compose state for the UI. startRecording builds and starts a MediaRecorder, then launches a
 * one-second ticker on the main thread that stops the take once its time limit is reached.
 * stopRecording releases the recorder and then either publishes a JSON field pointing at the file
 * or, when isCancelling is set, deletes the file. resetRecording clears every flag and releases
 * any recorder still held; it runs after failures, after deletion and from onCleared.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import versionx.compose.guardtour.data.Login.File.FileRepository

@HiltViewModel
class MediaRecordingViewModel @Inject constructor(
    private val fileRepository: FileRepository
) : ViewModel() {

    private var mediaRecorder: MediaRecorder? = null
    private var recordingJob: Job? = null
    val isRecording = mutableStateOf(false)
    /**
     * Only deleteRecording sets this to true; it makes stopRecording delete the file instead of
     * publishing it, and resetRecording clears it again.
     */
    var isCancelling by mutableStateOf(false)
        private set

    /**
     * Seconds recorded so far, counted by the ticker; paused seconds are not added.
     */
    val recordingTime = mutableStateOf(0)
    val _filePath = mutableStateOf("")
    private val _filePathJson = mutableStateOf("")
    val isPaused = mutableStateOf(false)

    val filePath: State<String> get() = _filePath
    val filePathJson: State<String> get() = _filePathJson

    // True while the recorder is capturing, that is started and not paused.
    val isPlaying: State<Boolean> = derivedStateOf { isRecording.value && !isPaused.value }

    fun startRecording(
        context: Context,
        mediaInfo: JsonObject?,
        onAudioRecorded: (String, String) -> Unit,
        onDismiss: () -> Unit
    ) {
        _filePath.value = generateRecordingFilePath(context)

        // Get duration or default
        val maxDuration = if (mediaInfo?.has("dur") == true) mediaInfo["dur"].asInt else 15

        try {
            val mRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                MediaRecorder()
            }
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            // Higher bit rate and sampling rate for better output quality
            mRecorder.setAudioEncodingBitRate(128 * 1000) // 128kbps
            mRecorder.setAudioSamplingRate(44100)         // CD-quality
            mRecorder.setOutputFile(_filePath.value)
            // Stored before prepare(), so resetRecording in the catch below releases it if
            // prepare() or start() throws.
            mediaRecorder = mRecorder
            mRecorder.prepare()
            mRecorder.start()

            isRecording.value = true
            isCancelling = false
            isPaused.value = false


            // Auto-stop after maxDuration
            recordingJob = CoroutineScope(Dispatchers.Main).launch {
                // elapsed grows only while unpaused, so with the default 15 and a 5-second pause
                // the take ends about 20 seconds after it starts.
                var elapsed = 0
                while (isRecording.value && elapsed < maxDuration) {
                    delay(1000)
                    if (!isPaused.value) {
                        elapsed++
                        recordingTime.value += 1
                    }
                }
                // The loop also exits when isRecording turns false because the take was stopped
                // elsewhere; this check keeps it from stopping a second time.
                if (isRecording.value) {
                    stopRecording(mediaInfo) {
                        // Success: report the recorded file, then reset and dismiss
                        onAudioRecorded(System.currentTimeMillis().toString(), _filePath.value)
                        resetRecording()
                        onDismiss()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resetRecording()
        }
    }

    fun stopRecording(mediaInfo: JsonObject?, onDismiss: () -> Unit) {
        // The ticker is cancelled first so it cannot start its own auto-stop on a recorder that is
        // being released here.
        recordingJob?.cancel()
        try {
            mediaRecorder?.run {
                // stop() throws when nothing was recorded; the recorder is released all the same.
                try { stop() } finally {
                    reset()
                    release()
                    mediaRecorder = null
                }
            }

            if (!isCancelling) {
                // This yields {"key":"FIELD","val":{"a1":{"val":"/…/1700.m4a"}}} for key "a1". If
                // mediaInfo is null, the exception is caught below, so no JSON is published and
                // onDismiss is not called.
                val audioJson = createJsonObject(mediaInfo!!.get("key").asString, _filePath.value)
                val fieldJson = JsonObject().apply {
                    addProperty("key", "FIELD")
                    add("val", audioJson)
                }
                _filePathJson.value = fieldJson.toString()
                onDismiss()
            } else {
                File(_filePath.value).takeIf { it.exists() }?.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs on success, on cancel and on failure alike. _filePath is left as it is, so
            // callers can still read it.
            isRecording.value = false
            recordingTime.value = 0
        }
    }

    fun pauseRecording() {
        try {
            // isPaused changes only if the recorder call does not throw. With no recorder, the
            // call is skipped and the flag still changes.
            mediaRecorder?.pause()
            isPaused.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumeRecording() {
        try {
            mediaRecorder?.resume()
            isPaused.value = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops the current take: a running recording is stopped as cancelled, so its file is
     * deleted, and the state is reset.
     */
    fun deleteRecording(fieldJson: JsonObject, mediaInfo: JsonObject) {
        isCancelling = true
        // Because isCancelling is set, stopRecording takes the delete branch and never reads the
        // JSON it is given.
        stopRecording(fieldJson) {}
        // This must come after stopRecording, since it clears _filePath, which the delete branch
        // needs to find the file.
        resetRecording()
    }

    /**
     * This also releases a recorder left from a failed prepare() or start(). stop() throws there,
     * but the finally block still releases it and the outer catch swallows the error.
     */
    fun resetRecording() {
        isRecording.value = false
        isPaused.value = false
        recordingTime.value = 0
        _filePath.value = ""
        isCancelling = false
        try {
            mediaRecorder?.run {
                try { stop() } finally {
                    reset()
                    release()
                    mediaRecorder = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun generateRecordingFilePath(context: Context): String {
        val audioDir = File(context.filesDir, "Audios").apply {
            if (!exists()) mkdirs()
        }
        // Files are named by the current millisecond, for example Audios/1700000000000.m4a, so two
        // starts in the same millisecond would share a path.
        return "${audioDir.absolutePath}/${System.currentTimeMillis()}.m4a"
    }

    private fun createJsonObject(key: String, filePath: String): JsonObject {
        val fileJson = JsonObject()
        fileJson.add("val", JsonPrimitive(filePath))
        val json = JsonObject()
        json.add(key, fileJson)
        return json
    }

    /**
     * Releasing the recorder here frees the microphone when the ViewModel is discarded in the
     * middle of a recording.
     */
    override fun onCleared() {
        super.onCleared()
        resetRecording()
    }
}
