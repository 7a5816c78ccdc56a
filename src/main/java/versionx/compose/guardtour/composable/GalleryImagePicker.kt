/*
 * Composable with no UI of its own. It launches the system GetContent picker on entry and turns
 * the result into a private file copy.
 */
package versionx.compose.guardtour.composable

import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import java.io.File

/**
 * Opens the system picker for one image. The picked content is copied to a file under
 * filesDir/images and that file's absolute path goes to onImageSelected; no pick, or a failed
 * copy, calls onDismiss.
 */
@Composable
fun GalleryImagePicker(onImageSelected: (String) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            onDismiss()
            return@rememberLauncherForActivityResult
        }
        try {
            val dir = File(context.filesDir, "images").apply { mkdirs() }
            // Named by the current milliseconds with a .jpg suffix whatever the source format. The
            // bytes are copied unchanged.
            val imageFile = File(dir, "${System.currentTimeMillis()}.jpg")
            // openInputStream can return null. The !! turns that into an exception, which the
            // catch handles like any other copy failure.
            context.contentResolver.openInputStream(uri)!!.use { input ->
                imageFile.outputStream().use { output -> input.copyTo(output) }
            }
            onImageSelected(imageFile.absolutePath)
        } catch (e: Exception) {
            Log.e("GalleryImagePicker", "Failed to copy the picked image", e)
            onDismiss()
        }
    }

    // The picker opens once, when this enters the composition.
    LaunchedEffect(Unit) {
        // Leaving and re-entering the composition launches the picker again.
        launcher.launch("image/*")
    }
}
