/*
 * Camera capture dialog built on CameraX. Once the provider future completes, a PreviewView binds
 * a back-camera preview and a remembered ImageCapture use case to the current lifecycle owner. The
 * shutter writes a JPEG and reports its path. One cancel lambda serves both the close button and
 * dialog dismissal, and a DisposableEffect unbinds the camera when the dialog leaves. fileCount
 * only feeds the file name.
 */
package versionx.compose.guardtour.composable

import android.util.Log
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import java.io.File

/**
 * Full-screen back-camera preview with a shutter button. A taken photo is saved under
 * filesDir/images and its absolute path is passed to onImageCaptured; closing without a photo
 * passes "". Either way onDismiss follows.
 */
@Composable
fun CameraCaptureDialog(
    onImageCaptured: (String) -> Unit,
    onDismiss: () -> Unit,
    fileCount: Int
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered so one future serves both the binding listener and the dispose step. getInstance
    // returns a ListenableFuture that completes asynchronously.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    // Remembered so the instance bound to the camera is the same one the shutter uses. Latency
    // mode favours quick shots over image quality.
    val imageCapture = remember {
        ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
    }
    // Reports "" before dismissing, so callers must treat an empty path as no photo.
    val cancel = {
        onImageCaptured("")
        onDismiss()
    }

    // Releases the camera when the dialog leaves the screen.
    DisposableEffect(Unit) {
        onDispose {
            // get() blocks if the future has not completed yet. unbindAll drops every use case
            // bound to the provider, not only this dialog's.
            cameraProviderFuture.get().unbindAll()
        }
    }

    Dialog(
        onDismissRequest = cancel,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // factory runs once, when the view is created, so the camera is bound once per dialog.
            AndroidView(
                factory = { ctx ->
                    PreviewView(ctx).apply {
                        // The listener runs on the main executor once the provider is ready, which
                        // keeps the binding calls on the main thread.
                        cameraProviderFuture.addListener({
                            val cameraProvider = cameraProviderFuture.get()
                            val preview = Preview.Builder().build().also {
                                it.setSurfaceProvider(surfaceProvider)
                            }
                            try {
                                // Clearing earlier bindings first lets the preview and capture be
                                // bound fresh to this lifecycle owner.
                                cameraProvider.unbindAll()
                                cameraProvider.bindToLifecycle(
                                    lifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    preview,
                                    imageCapture
                                )
                            } catch (e: Exception) {
                                // A binding failure is only logged, which leaves the dialog open
                                // with no preview.
                                Log.e("CameraCapture", "Failed to bind camera use cases", e)
                            }
                        }, ContextCompat.getMainExecutor(ctx))
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            IconButton(
                onClick = cancel,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
            ) {
                Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
            }

            // Each shot gets a new file named from the current time in milliseconds and fileCount,
            // for example <millis>_2.jpg when fileCount is 2. The file goes in filesDir/images,
            // which mkdirs creates on first use.
            IconButton(
                onClick = {
                    val dir = File(context.filesDir, "images").apply { mkdirs() }
                    val photoFile = File(dir, "${System.currentTimeMillis()}_$fileCount.jpg")
                    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
                    imageCapture.takePicture(
                        outputOptions,
                        ContextCompat.getMainExecutor(context),
                        object : ImageCapture.OnImageSavedCallback {
                            // Called on the main executor. The dialog is dismissed only after the
                            // file has been saved.
                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                onImageCaptured(photoFile.absolutePath)
                                onDismiss()
                            }

                            // On failure the dialog stays open for another try, and neither
                            // callback is called.
                            override fun onError(exception: ImageCaptureException) {
                                Log.e("CameraCapture", "Photo capture failed", exception)
                                Toast.makeText(context, "Image capture failed: ${exception.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(32.dp)
                    .size(72.dp)
                    .background(Color.White, CircleShape)
            ) {
                Icon(
                    Icons.Default.CameraAlt,
                    contentDescription = "Capture",
                    tint = Color.Black,
                    modifier = Modifier.size(36.dp)
                )
            }
        }
    }
}
