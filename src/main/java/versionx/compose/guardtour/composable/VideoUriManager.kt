package versionx.compose.guardtour.composable

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Manages URI creation and file management for video capture storage.
 *
 * @property appContext The application context for file system access.
 */
class VideoUriManager(private val appContext: Context) {

    companion object {
        private const val VIDEOS_DIR = "videos"
        /**
         * The authority is packageName + ".fileprovider" and must match the provider declared in
         * the manifest.
         */
        private const val FILE_PROVIDER = "fileprovider"
    }

    /** New Uri for a video
     */
    fun buildNewUri(): Uri {
        // The system may delete files in the cache dir, unlike files in filesDir.
        val dir = File(appContext.cacheDir,
            VIDEOS_DIR).apply {
            mkdirs()
        }
        val videoFile = File(dir, generateFilename())
        // Throws IllegalArgumentException if the provider's paths configuration does not cover the
        // file.
        return FileProvider.getUriForFile(
            appContext,
            appContext.packageName + "." + FILE_PROVIDER,
            videoFile)
    }

    /** New File for a video
     */
    fun createNewFile(): File {
        val dir = File(appContext.filesDir, VIDEOS_DIR).apply { mkdirs() }
        return File(dir, generateFilename())
    }

    /** New Uri for a video
     */
    fun createNewFileUri(): Uri {
        val dir = File(appContext.filesDir, VIDEOS_DIR).apply { mkdirs() }
        val videoFile = File(dir, System.currentTimeMillis().toString() + ".mp4")
        return FileProvider.getUriForFile(
            appContext,
            appContext.packageName + "." + FILE_PROVIDER, videoFile)
    }

    private fun generateFilename(): String {
        // Two calls within the same millisecond produce the same name.
        return "${System.currentTimeMillis()}.mp4"
    }
}
