/*
 * Sends incident records to a server and stores them locally, linking attached media files to each
 * record. saveIncidentToLocal inserts the incident as an _updateData row inside a Room
 * transaction, then turns the entries of the shared DutyStorage.mediaFiles map into MediaFile rows
 * tied to the new local id. saveIncidentData wraps a stored record's JSON, plus site and parameter
 * values from SharedPreferences, in a data/payload/vx envelope and posts it. When the server
 * reports success, it writes the returned server id back onto both the record and its media rows.
 * DutyStorage.mediaFiles is cleared only after a successful HTTP response, so it must be filled
 * before the local save and is still present when the upload runs.
 */
package versionx.compose.guardtour.data.Login.incident

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.room.withTransaction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.data.Login.home.HomeRepository
import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao._updateDataDao
import versionx.compose.guardtour.database.model.MediaFile
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.dateFormatOfMonthAndYear
import versionx.compose.guardtour.utils.extractTypValue

/**
 * One injected instance is shared, so coroutineScope and the preferences it reads are shared by
 * every caller.
 */
@Singleton
class IncidentRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    val homeRepository: HomeRepository,
    val appDatabase: AppDatabase,
    private val sharedPreferences: SharedPreferences,
    private val context: Context,
    private val updateDataDao:_updateDataDao,
    val fileDao: FileDao
) : IncidentRepository {
/**
 * SupervisorJob keeps a failed child from cancelling sibling coroutines in this scope.
 */
private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    override suspend fun saveIncidentData(incidentLog: _updateData) {

        withContext(Dispatchers.IO) {
                try {
                    val incidentDetails = incidentLog?.data

                    // Both ids are written as strings, and a null id becomes the text "null".
                    incidentDetails?.addProperty("rowId", incidentLog?.id.toString())
                    incidentDetails?.addProperty("id", incidentLog?.serverId.toString())
                    // A missing site_id is sent as 0, and a missing _vx is sent as 1.
                    incidentDetails?.addProperty("sid", sharedPreferences.getInt("site_id",0))
                    incidentDetails?.addProperty("_vx", sharedPreferences.getInt("_vx", 1))

                    // Gson returns null for the empty default string, so the check below leaves
                    // out _params when no params are stored.
                    val parms =
                        Gson().fromJson(sharedPreferences.getString("params",""), JsonObject::class.java)
                    println(parms)
                    if (parms != null) {
                        incidentDetails?.add("_params", parms)
                    }

                    // payload document

                    val data = JsonObject()
                    val payload = JsonObject()
                    val vx = JsonObject()

                    // The resulting shape is {"data":{"payload":{...},"vx":{"method":"POST"}}}.
                    payload.add("payload", incidentDetails)

                    vx.addProperty("method", "POST")
                    payload.add("vx", vx)

                    data.add("data", payload)

                    Log.i("incident payload", data.toString())


                    // Running in NonCancellable lets the request and the database writes that
                    // follow finish even if the caller is cancelled mid-call, so a sent incident
                    // still gets its server id recorded.
                    withContext(NonCancellable) {
                        val response = apiService.saveIncidentData(data)
                        if (response.isSuccessful) {
                            // This runs on any successful HTTP status, even when the result later
                            // reports success false.
                            DutyStorage.mediaFiles.clear()
                            val result = response.body()?.getAsJsonObject("result")
                            if (result != null) {
                                // The server id is applied only when success is true and an id is
                                // present; otherwise the else branch calls updateSync on the row.
                                if (result.get("success")?.asBoolean == true && result.has("id")) {
                                    Log.d("saveVisitorEntryDetails: ", result.toString())
                                    try {
                                        updateDataDao.updateSQLId(
                                            result.get("id").asInt,
                                            incidentLog!!.id,
                                            1
                                        )

                                        val type = extractTypValue(incidentLog.data!!)

                                        if (type != null) {
                                            showToast("$type Reported Successfully")
                                        }
                                    } catch (e: SQLiteConstraintException) {
                                        // If writing the server id breaks a constraint, the row is
                                        // passed to updateSync instead, and the error is reported
                                        // to Crashlytics.
                                        updateDataDao.updateSync(incidentLog!!.id)
                                        Log.e(
                                            "saveVisitorEntryDetails",
                                            "SQL error: ${e.message}",
                                            e
                                        )
                                        FirebaseCrashlytics.getInstance()
                                            .recordException(e) // Report the SQL error
                                    }


                                    // Media rows are matched by local incident id and current
                                    // site, and are given the server id.
                                    val imageUpdateResult = fileDao.updateServerIdForIncident(
                                        result.get("id").asInt,
                                        incidentLog!!.id,sharedPreferences.getInt("site_id", 0)

                                    )

                                    Log.d(
                                        "imageUpdateResult: ",
                                        imageUpdateResult.toString()
                                    )

                                }else {
                                    // update its sync flag
                                    updateDataDao.updateSync(incidentLog!!.id)
                                }
                            }


                        } else {
                            Log.i("error", "error occured")
                        }
                    }
                } catch (e: Exception) {
                    // On the JVM, coroutine cancellation is this same exception type. Every
                    // exception is logged and swallowed, so the caller always returns normally.
                    if (e is CancellationException) {
                        Log.e("SaveIncident", "Job cancelled after API call: ${e.message}")
                    } else {
                        Log.e("SaveIncident", "API call failed: ${e.message}")

                    }
                    Log.i("error", "error occured:" + e.message)
                }
            }
        }



    /**
     * NonCancellable and the transaction keep the record and its media rows together. An exception
     * rolls back both inserts and is only logged.
     */
    override suspend fun saveIncidentToLocal(data: JsonObject) {
        try {
            withContext(NonCancellable){
                appDatabase.withTransaction {
                    // The id passed is 0, and the expiry is now plus 7 days, which is 604,800,000
                    // ms.
                    var incidentData = _updateData(
                        0,
                        data,
                        2,
                        (System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000),
                        0,
                        sharedPreferences.getInt("site_id", 0)
                    )
                    // The returned Long row id is narrowed to Int when it is stored on each media
                    // file.
                    val localId = updateDataDao.insertOrUpdate(incidentData)

                    val incRecord = updateDataDao.getDataByLocalId(localId)

                    Log.i("after", DutyStorage.mediaFiles.toString())

                    val imagesObject = data?.get("f")?.asJsonObject


                    // Map keys are ignored, and each list item yields at most one file row.
                    for ((key, mediaList) in DutyStorage.mediaFiles) {
                        mediaList.forEach { fieldsMap ->
                            val file = getMediaFile(
                                fieldsMap,
                                localId.toInt(),
                                sharedPreferences.getInt("site_id", 0)
                            )
                            // getMediaFile returns null for https paths, and those items are
                            // skipped.
                            if (file != null) {
                                fileDao.insert(file)
                            }
                            Log.i("files", fieldsMap.toString())
                        }
                    }

                }
            }
        } catch (e: Exception) {
            Log.i("error", "error msg" + e.message)
        }
    }

    /**
     * Posting to the main looper lets this be called from the IO threads used above.
     */
    private fun showToast(message: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Expects {"val":{stream:{"val":{event:{"val":path}}}}} and reads the first key at each level.
     * An empty object makes first() throw, and the caller's catch turns that into a rollback.
     */
    fun getMediaFile(fieldsMap: JsonObject, logId: Int, siteId: Int): MediaFile? {
        // Media type key ("img", "vid" or "aud")
        val streamKey =
            fieldsMap.getAsJsonObject("val").entrySet().first().key


        val eventKey =
            fieldsMap.getAsJsonObject("val").getAsJsonObject(streamKey).getAsJsonObject("val")
                .entrySet().first().key


        val localPath = fieldsMap.getAsJsonObject("val")
            .getAsJsonObject(streamKey).getAsJsonObject("val").getAsJsonObject(eventKey)
            .get("val").asString

        // Paths beginning with https produce no file row.
        if (!localPath.startsWith("https")) {

            val currentDate =
                dateFormatOfMonthAndYear()


            return MediaFile().apply {
                this.localPath = localPath
                this.fieldId = eventKey
                this.incidentId = logId
                this.typ = streamKey
                this.sid = siteId
                // For example, site 5, device id "d1", event "f3" and stream "img" give
                // gt/5/<month-year>/incident/d1_f3.jpg. A missing device_id leaves the name
                // starting with "_".
                this.storagePath =
                    "gt/${siteId}/${currentDate}/incident/${sharedPreferences.getString("device_id","")}_${eventKey}${streamKey.getFileExtension()}"
            }
        }
        return null
    }

    /**
     * Any stream key other than the three listed gets no extension.
     */
    fun String.getFileExtension(): String {
        return when (this) {
            "img" -> ".jpg" // Image
            "vid" -> ".mp4" // Video
            "aud" -> ".m4a" // Audio
            else -> "" // Unknown
        }
    }
}
