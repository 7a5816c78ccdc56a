package versionx.compose.guardtour.composable

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

/**
 * Factory for [PreviewView]: configures scale type, background, and camera binding for live video capture preview.
 *
 * This class handles the setup of a [PreviewView] for live video capture. It:
 * - Configures the preview view's scale type and background color.
 * - Binds the camera preview and video capture use cases to the provided lifecycle using CameraX.
 * - Logs any exceptions during camera binding.
 *
 * @param cameraProviderFuture Future providing the [ProcessCameraProvider] for camera operations.
 * @param lifecycleOwner LifecycleOwner for binding camera lifecycles.
 * @param videoCaptureState State holder for the [VideoCapture<Recorder>] instance to enable video capture.
 */
class PreviewViewFactory(
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val lifecycleOwner: LifecycleOwner,
    private val videoCaptureState: MutableState<VideoCapture<Recorder>?>
) : (Context) -> PreviewView {

    override fun invoke(context: Context): PreviewView {
        return PreviewView(context).apply {
            // Fills the view and aligns the preview to the top-start corner, cropping any
            // overflow.
            scaleType = PreviewView.ScaleType.FILL_START
            setBackgroundColor(Color.White.toArgb())

            // Binding waits for the provider future; CameraX requires binding on the main thread,
            // which this executor provides.
            cameraProviderFuture.addListener({
                val cameraProvider =
                    cameraProviderFuture.get()
                val preview = Preview.Builder().build().also {
                    // surfaceProvider is this PreviewView's own, through the apply receiver.
                    it.setSurfaceProvider(surfaceProvider)
                }
                val videoCaptureUseCase =
                    VideoCapture.withOutput(
                        Recorder.Builder().build()
                    )
                // Published before binding, so the state holds the use case even when binding
                // fails.
                videoCaptureState.value = videoCaptureUseCase
                try {
                    // Clears use cases from any earlier binding so that the new pair can bind to
                    // this lifecycle.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        videoCaptureState.value
                    )
                } catch (e: Exception) {
                    // A binding failure is only logged, and the preview stays blank.
                    Log.e(
                        "VideoCapture",
                        "Failed to bind camera use cases",
                        e
                    )
                }
            }, ContextCompat.getMainExecutor(context))
        }
    }
}
