// Stand-in for Firebase Storage (com.google.firebase.storage): FirebaseStorage, StorageReference,
// StorageMetadata, storageMetadata { } and StorageException, written for this app's calls only;
// it is not the real library. Uploads are copied into a local folder: the system property
// "storage.standin.dir", else <java.io.tmpdir>/storage-standin; a download URL is
// https://storage-standin.example/<object path> (https like the real service's, which the app
// takes as "uploaded"), naming the stored file <folder>/<object path>.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * The library's FirebaseStorage.getInstance() throws when no default FirebaseApp has been
 * initialized; this one returns its single shared instance without needing one.
 */
class FirebaseStorage private constructor() {

    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance

        /** Read at each use, so a test may point it elsewhere at any time. */
        internal val folder: File
            get() = System.getProperty("storage.standin.dir")?.let(::File)
                ?: File(System.getProperty("java.io.tmpdir"), "storage-standin")
    }
}

class StorageReference internal constructor(private val relativePath: String) {

    private val file: File
        get() = File(FirebaseStorage.folder, relativePath)

    fun child(pathString: String): StorageReference =
        StorageReference((relativePath.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putFile(uri: Uri): UploadTask = putFile(uri, null)

    /** Copies the file now; the returned task is already complete (successful or failed). */
    fun putFile(uri: Uri, metadata: StorageMetadata?): UploadTask {
        val task = UploadTask(this)
        try {
            val target = file
            target.parentFile?.mkdirs()
            // Each upload writes its own partial file and then replaces the object in one step, so
            // two uploads to the same path at once both succeed and the object is never missing.
            val partial = File.createTempFile(target.name, ".part", target.parentFile)
            try {
                val size = open(uri).use { input -> partial.outputStream().use { input.copyTo(it) } }
                Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
                task.succeed(size, StorageMetadata(metadata?.contentType, metadata?.contentDisposition, relativePath, size))
            } finally {
                partial.delete()
            }
        } catch (e: Exception) {
            task.fail(StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred: ${e.message}", e))
        }
        return task
    }

    /** The stored object's https URL; fails with ERROR_OBJECT_NOT_FOUND when nothing was uploaded there. */
    val downloadUrl: Task<Uri>
        get() = file.let {
            if (it.isFile) Tasks.forResult(Uri.parse("https://storage-standin.example/$relativePath"))
            else Tasks.forException(
                StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null)
            )
        }

    private fun open(uri: Uri): InputStream = when (uri.scheme) {
        null, "file" -> FileInputStream(uri.path ?: throw FileNotFoundException(uri.toString()))
        else -> applicationContext()?.contentResolver?.openInputStream(uri)
            ?: throw FileNotFoundException("Cannot open $uri")
    }

    private fun applicationContext(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }

    override fun equals(other: Any?): Boolean = other is StorageReference && other.relativePath == relativePath
    override fun hashCode(): Int = relativePath.hashCode()
    override fun toString(): String = "gs://storage-standin/$relativePath"
}

class StorageMetadata internal constructor(
    val contentType: String?,
    val contentDisposition: String?,
    internal val objectPath: String?,
    val sizeBytes: Long,
) {
    constructor() : this(null, null, null, 0)

    class Builder {
        var contentType: String? = null
        private var contentDisposition: String? = null

        // From Java, setContentType resolves to the property's setter, which returns nothing, and
        // the chaining form is named withContentType; in the library, Builder.setContentType
        // returns the Builder for chaining.
        @JvmName("withContentType")
        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun setContentDisposition(contentDisposition: String?): Builder =
            apply { this.contentDisposition = contentDisposition }

        fun build(): StorageMetadata = StorageMetadata(contentType, contentDisposition, null, 0)
    }

    override fun toString(): String =
        "StorageMetadata(contentType=$contentType, contentDisposition=$contentDisposition, path=$objectPath, sizeBytes=$sizeBytes)"
}

fun storageMetadata(init: StorageMetadata.Builder.() -> Unit): StorageMetadata =
    StorageMetadata.Builder().apply(init).build()

class StorageException(val errorCode: Int, message: String, cause: Throwable?) : FirebaseException(message, cause) {
    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
    }
}
