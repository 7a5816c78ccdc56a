/*
 * Keeps media attachment rows in a local table through a DAO, uploads each attachment's file to
 * Firebase Storage, then reports the file's download URL to the server. The site id read from
 * shared preferences scopes the DAO queries and is placed in every upload payload. An upload goes
 * through these steps: resolve the local file, upload it with a content type, fetch its download
 * URL, wrap the URL in a nested JSON envelope and post it to one of two endpoints. Only a reply
 * whose result reports success clears the row and removes the local file.
 */
package versionx.compose.guardtour.data.Login.File

import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.storageMetadata
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.model.MediaFile
import versionx.compose.guardtour.utils.formatDateTime

class FileRepositoryImpl @Inject constructor(
    private val fileDao: FileDao,
    private val firebaseStorage: FirebaseStorage,
    val sharedPreferences: SharedPreferences,
    val apiService: ApiService
) :
    FileRepository {
    override suspend fun insertFile(file: MediaFile) {
        fileDao.insert(file)
    }

    override suspend fun updateFile(file: MediaFile) {
        fileDao.update(file)
    }

    override suspend fun deleteFile(file: MediaFile) {
        fileDao.delete(file)
    }

    /**
     * Emits the DAO's rows for the site id stored under "site_id", or for site 0 when that key is
     * unset.
     */
    override suspend fun getLastFile(): Flow<List<MediaFile>> {
        return fileDao.getLastFile(
            sharedPreferences.getInt("site_id", 0)
        )
    }

    /**
     * Not a suspend function: it passes the row id and the current site id straight to the DAO's
     * sync update.
     */
    fun updateSync(id: Int) {
        fileDao.updateSync(id,sharedPreferences.getInt("site_id",0))
    }

    override suspend fun uploadFile(mediaFile: MediaFile) {
        try {
            // A zero serverIncidentId returns before any upload, so the row stays in the table
            // unchanged.
            if (mediaFile?.serverIncidentId == 0) {
                return
            }
            val storage =  FirebaseStorage.getInstance()
            val storageReference = storage.reference
            Log.i("storage path", storageReference.toString())
            // Audio and video are stored as plain file paths, other media as URI strings
            val fileUri = mediaFile!!.localPath?.let {
                if (mediaFile.typ == "aud" || mediaFile.typ == "vid") {
                    Uri.fromFile(File(it))
                } else {
                    Uri.parse(it)
                }
            } ?: return
            // A null localPath has already returned by this point, again leaving the row in place.
            val file = fileUri.toFile()
            val fileRef = storageReference.child(mediaFile.storagePath!!)
            // When the local file no longer exists, its row is deleted so later syncs stop picking
            // it up.
            if (!file.exists()) {
                file.delete()
                mediaFile.let { fileDao.delete(it) }
                return
            }
            // For example, typ "img" uploads as image/jpeg, and any typ other than the three
            // listed gets the generic binary type.
            val mimeType = when (mediaFile.typ) {
                "img" -> "image/jpeg"
                "vid" -> "video/mp4"
                "aud" -> "audio/3gpp"
                else -> "application/octet-stream"
            }
            val metadata = storageMetadata {
                contentType = mimeType
            }
            val uploadTask= fileRef.putFile(fileUri, metadata).await()
            if (uploadTask.task.isSuccessful) {
                // The download URL is fetched only after the put task reports success.
                val downloadUrl= fileRef.downloadUrl.await()
                val field=HashMap<String,Any>()
                field["dt"]=formatDateTime(System.currentTimeMillis())
                val f=HashMap<String,Any>()
                val value=HashMap<String,Any>()
                // Trace: fieldId 7, typ "img" and download URL u give f = {"img": {"val": {"7":
                // {"val": u}}}}.
                value[mediaFile.fieldId.toString()]=hashMapOf("val" to downloadUrl.toString())
                f[mediaFile.typ]= hashMapOf("val" to value)
                field["f"]=f
                field["id"]=mediaFile.serverIncidentId
                field["sid"]=sharedPreferences.getInt("site_id",0)
                field["update_key"]=mediaFile.fieldId
                // The Gson round trip turns the HashMap into a JsonObject, which is then nested as
                // {"data": {"payload": ..., "vx": {"method": "PUT", "_vx": ...}, "sid": ...}}.
                val payload = Gson().fromJson(Gson().toJson(field), JsonObject::class.java)
                val final = JsonObject()
                val data= JsonObject()
                data.add("payload",payload)
                val method=JsonObject()
                method.addProperty("method","PUT")
                // _vx falls back to 1 when it is not stored.
                method.addProperty("_vx",sharedPreferences.getInt("_vx",1))
                data.add("vx",method)
                data.addProperty("sid",sharedPreferences.getInt("site_id",0))
                final.add("data",data)
                // Rows whose imageTyp is "guardimage" go to the duty log endpoint, and every other
                // value goes to the incident endpoint.
                if(mediaFile.imageTyp=="guardimage"){
                    Log.i("mediaUpdate payload",final.toString())
                    val response = apiService.saveDutyLog(final)
                    if (response.isSuccessful) {
                        val result = response.body()?.get("result")?.asJsonObject
                        val success = result != null && result.get("success").asBoolean
                        // The row is marked synced and deleted, and the local file removed, only
                        // on a confirmed success; otherwise both stay for the next sync.
                        if(success){
                            updateSync(mediaFile.id)
                            deleteFile(mediaFile)
                            file.delete()
                        }
                    }
                }
                else{
                    val response = apiService.saveIncidentData(final)
                    if (response.isSuccessful) {
                        val result = response.body()?.get("result")?.asJsonObject
                        val success = result != null && result.get("success").asBoolean
                        if(success){
                            // On success this branch does the same cleanup as the duty log branch,
                            // but deletes the row before the sync update.
                            deleteFile(mediaFile)
                            updateSync(mediaFile.id)
                            file.delete()
                        }
                    }
                }
            }

        }
        catch (e:Exception){
            // The exception is not rethrown, so callers see a normal return whether or not the
            // upload and report went through.
            FirebaseCrashlytics.getInstance().log(e.message.toString())

        }
    }

    /**
     * Insert failures are logged and swallowed, so a caller cannot tell whether the row was saved.
     */
    override suspend fun saveToLocalDb(mediaFile: MediaFile) {
        try {
            insertFile(mediaFile)
        } catch (e: Exception) {
            Log.i("exception", e.toString())
        }
    }
}
