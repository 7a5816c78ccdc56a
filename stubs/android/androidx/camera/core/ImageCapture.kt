// Stand-in for androidx.camera.core.ImageCapture and ImageCaptureException (CameraX). There is no
// camera: takePicture writes a small placeholder JPEG (8x8, grey) to the requested file and calls
// onImageSaved with its file:// URI. Not the real library.
package androidx.camera.core

import android.net.Uri
import android.util.Base64
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

/**
 * takePicture never reads captureMode, unlike CameraX, where the mode trades image quality against
 * latency.
 */
class ImageCapture private constructor(val captureMode: Int) : UseCase() {

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY

        fun setCaptureMode(captureMode: Int): Builder = apply { this.captureMode = captureMode }
        fun build(): ImageCapture = ImageCapture(captureMode)
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** As the real one, fails with ERROR_INVALID_CAMERA unless bound through ProcessCameraProvider. */
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        if (!bound) {
            executor.execute {
                callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
            }
            return
        }
        val file = outputFileOptions.file
        val failure = try {
            // Every capture writes the same fixed bytes whatever the mode or scene, where CameraX
            // writes the captured frame.
            file.writeBytes(Base64.decode(PLACEHOLDER_JPEG, Base64.DEFAULT))
            null
        } catch (e: IOException) {
            e
        }
        executor.execute {
            if (failure == null) callback.onImageSaved(OutputFileResults(Uri.fromFile(file)))
            else callback.onError(ImageCaptureException(ERROR_FILE_IO, "Failed to write the image file", failure))
        }
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1

        const val ERROR_UNKNOWN = 0
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4

        private const val PLACEHOLDER_JPEG =
            "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDABALDA4MChAODQ4SERATGCgaGBYWGDEjJR0oOjM9PDkzODdASFxOQERXRTc4UG1RV19iZ2hnPk1xeXBk" +
                "eFxlZ2P/wAALCAAIAAgBAREA/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIh" +
                "MUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqD" +
                "hIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/9oACAEBAAA/" +
                "ACv/2Q=="
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)
