// Stand-in for CameraX video (androidx.camera.video): VideoOutput, Recorder, VideoCapture,
// FileOutputOptions, PendingRecording, Recording, VideoRecordEvent, OutputResults. There is no
// camera: stop() writes a small placeholder MP4 header to the FileOutputOptions file and reports
// Finalize with its file:// URI, as the real API reports a finished clip. Not the real library.
package androidx.camera.video

import android.content.Context
import android.net.Uri
import androidx.camera.core.UseCase
import androidx.core.util.Consumer
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

interface VideoOutput

class Recorder private constructor() : VideoOutput {

    internal var active: Recording? = null // guarded by this

    fun prepareRecording(context: Context, outputOptions: FileOutputOptions): PendingRecording =
        PendingRecording(this, outputOptions)

    class Builder {
        fun build(): Recorder = Recorder()
    }
}

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic
        fun <T : VideoOutput> withOutput(videoOutput: T): VideoCapture<T> = VideoCapture(videoOutput)
    }
}

class FileOutputOptions private constructor(val file: File) {
    class Builder(private val file: File) {
        fun build(): FileOutputOptions = FileOutputOptions(file)
    }
}

class PendingRecording internal constructor(private val recorder: Recorder, private val options: FileOutputOptions) {

    fun withAudioEnabled(): PendingRecording = this

    /** Sends Start through the executor; only one recording per Recorder may be active, as in the real one. */
    fun start(listenerExecutor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        val recording = Recording(recorder, options, listenerExecutor, listener)
        synchronized(recorder) {
            check(recorder.active == null) { "A recording is already in progress on this Recorder." }
            recorder.active = recording
        }
        // Only Start is sent before stop() here, while CameraX also sends Status events throughout
        // a recording.
        listenerExecutor.execute { listener.accept(VideoRecordEvent.Start()) }
        return recording
    }
}

class Recording internal constructor(
    private val recorder: Recorder,
    private val options: FileOutputOptions,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>,
) : AutoCloseable {

    private var stopped = false // guarded by recorder

    /**
     * This does nothing here. CameraX pauses the clip and sends a VideoRecordEvent.Pause to the
     * listener, and resume likewise sends no Resume event here.
     */
    fun pause() {}

    fun resume() {}

    /** Writes the placeholder clip and sends Finalize; later calls do nothing. */
    fun stop() {
        synchronized(recorder) {
            if (stopped) return
            stopped = true
            recorder.active = null
        }
        val file = options.file
        val failure = try {
            // The file is written on the caller's thread before stop() returns, whereas CameraX
            // finalizes the clip in the background and reports Finalize later.
            file.writeBytes(PLACEHOLDER_MP4)
            null
        } catch (e: IOException) {
            e
        }
        val event = if (failure == null) {
            VideoRecordEvent.Finalize(OutputResults(Uri.fromFile(file)), VideoRecordEvent.Finalize.ERROR_NONE, null)
        } else {
            VideoRecordEvent.Finalize(OutputResults(Uri.EMPTY), VideoRecordEvent.Finalize.ERROR_UNKNOWN, failure)
        }
        executor.execute { listener.accept(event) }
    }

    override fun close() = stop()

    private companion object {
        /** An MP4 "ftyp" box only: enough for a file type check, not a playable clip. */
        val PLACEHOLDER_MP4 = byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() +
            byteArrayOf(0, 0, 0, 0) + "mp42isom".toByteArray()
    }
}

abstract class VideoRecordEvent internal constructor() {

    class Start internal constructor() : VideoRecordEvent()

    class Finalize internal constructor(val outputResults: OutputResults, val error: Int, val cause: Throwable?) :
        VideoRecordEvent() {
        fun hasError(): Boolean = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
            const val ERROR_UNKNOWN = 1
        }
    }
}

class OutputResults internal constructor(val outputUri: Uri)
