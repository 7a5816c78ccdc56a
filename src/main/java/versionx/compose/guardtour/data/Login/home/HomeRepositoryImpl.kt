/*
 * Keeps the device's duty and checkpoint data in step with a backend API and a Firebase Realtime
 * Database. Outgoing duty logs are posted, and on success the server id is written back to
 * DutyStorage metadata, the log row and its files. Duty master data is fetched and upserted as
 * "duty" rows in masterDao. For each duty, its checkpoints are fetched and stored as "chkpt" rows
 * whose refId array lists the duties using them, and duties the server no longer returns are
 * pruned. Requests and queries are scoped by site_id, site_ids, staff_id and _vx from
 * SharedPreferences, and two callbackFlows report Long values under sync/<site_id>/app.
 */
package versionx.compose.guardtour.data.Login.home

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.dao.CheckpointDao
import versionx.compose.guardtour.database.dao.CheckpointDataDao
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao._updateDataDao
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.CheckpointData
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.DutyStorage

/**
 * Injected singleton with no mutable fields of its own: all state it reads or writes lives in the
 * DAOs, SharedPreferences, DutyStorage.metadataMap and Firebase, so concurrent callers share that
 * state directly.
 */
@Singleton
class HomeRepositoryImpl @Inject constructor(private val dutyDao: DutyDao,
                                             private val checkpointDao: CheckpointDao,private val sharedPreferences: SharedPreferences ,
                                             private val apiService: ApiService,
                                             private val context: Context,
                                             private val updateDataDao: _updateDataDao,
                                             private val fileDao: FileDao,
                                             private val checkpointDataDao: CheckpointDataDao,
                                             private val masterDao: masterDao):HomeRepository {

    /**
     * Passes no site_id, unlike deleteLogById and getLogsWithSyncAndTTL, so any site filtering is
     * up to getLastData.
     */
    override suspend fun  getLastLog() : List<_updateData> {
        return updateDataDao.getLastData()
    }


    /**
     * Never throws: HTTP errors, a missing result, success false and exceptions are all only
     * logged, so callers cannot tell from the call whether the server took the log.
     */
    override suspend fun saveDutyInfo(dutyData: _updateData) {
        try {
            Log.i("duty data payload",dutyData?.data.toString() )
            // The post and the local write-back of the server id run to completion even if the
            // calling coroutine is cancelled, so a log the server accepted still gets its id
            // recorded locally.
            withContext(NonCancellable) {
                // A null dutyData.data fails the !! here, which lands in the outer catch and is
                // only logged; nothing is sent.
                val response = apiService.saveDutyLog(dutyData!!.data!!)

                if (response.isSuccessful) {
                    Log.i("response", "Successful"+response.body())
                    val jsonResponse = response.body()
                    val resultObj = jsonResponse?.get("result")?.asJsonObject
                    Log.i("result for ft_log",resultObj.toString())

                    if (resultObj != null) {
                        // A missing success field counts as false, so {"result":{"id":42}} is
                        // handled as a failure and no id is stored.
                        val success = resultObj["success"]?.asBoolean ?: false
                        if (resultObj.has("id") && success) {
                            // Update the metadata with the server ID, safely handle the possibility of null metadata
                            DutyStorage.metadataMap[dutyData?.id.toString()]?.let { metadata ->
                                val updatedMetadata = metadata.copy(sqlId = resultObj["id"].asInt)
                                DutyStorage.metadataMap[dutyData?.id.toString()] = updatedMetadata
                                Log.d("MetadataUpdate", "Updated metadata for local ID ${dutyData?.id} with server ID ${resultObj["id"].asInt}")
                            } ?: run {
                                // Handle the case when metadata is not found
                                Log.e("MetadataUpdate", "No metadata found for local ID ${dutyData?.id}")
                            }
                            Log.d("saveVisitorEntryDetails: ",resultObj.toString())
                            // A constraint violation here goes to Crashlytics and is swallowed so
                            // the file update below still runs; any other exception reaches the
                            // outer catch and skips it.
                            try {
                                updateDataDao.updateSQLId(
                                    resultObj["id"].asInt,
                                    dutyData.id,
                                    1
                                )

                            } catch (e: SQLiteConstraintException) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                          // Re-points files attached to this local log to the server id for the
                          // current site; an unset site_id is read as 0.
                          val imageUpdateResult =  fileDao.updateServerIdForIncident(
                                resultObj["id"].asInt,
                                dutyData?.id!!,
                                sharedPreferences.getInt("site_id", 0)
                            )
                            Log.d("imageUpdateResult: ",imageUpdateResult.toString())
                        } else {
                            Log.i("response", "Failed")
                        }
                    } else {
                        // Handle the case where "result" is null
                        Log.i("response", "Failed")
                    }
                } else {
                    Log.i("response", "Failed")
                }
            }
        } catch (e: Exception) {
            Log.i("exception",e.message.toString())
        }


    }

    private fun showToast(message: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }  }

    /**
     * Posts {"data":{"payload":{sid,sids},"vx":{method:"ALL",_vx}}}. It returns null on an HTTP
     * failure, a missing result array, or any exception. Checkpoints are inserted one by one as
     * they are mapped, so a bad item midway leaves the earlier inserts in place while the call
     * still returns null.
     */
    override suspend fun GETgt_checkpoint(time: Long): List<CheckpointData>? {
        return try {
            // Retrieve site_ids from SharedPreferences as a JsonArray
            val siteIds = sharedPreferences.getString("site_ids", null)
                ?.let { JsonParser.parseString(it).asJsonArray }
            // Construct the payload
            val payload = JsonObject().apply {
                add("sid", JsonPrimitive(sharedPreferences.getInt("site_id", 0)))
                // When site_ids is not stored, siteIds is null and Gson records "sids" as JSON
                // null.
                add("sids", siteIds)
            }

            // Construct the vx
            val vx = JsonObject().apply {
                add("method", JsonPrimitive("ALL"))
                // _vx defaults to 1 when it has never been stored.
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }

            // Construct the full JSON data
            val data = JsonObject().apply {
                add("data", JsonObject().apply {
                    add("payload", payload)
                    add("vx", vx)
                })
            }
            // Make the API call
            val response = apiService.getCheckpoints(data)
            val jsonResponse = response.body()

            if (response.isSuccessful && jsonResponse != null) {
                // Update the last_chkpoint_sync_time in SharedPreferences
                sharedPreferences.edit().putLong("last_chkpoint_sync_time", time).apply()

                // Parse the result array
                val resultArray = jsonResponse.getAsJsonArray("result")
                if (resultArray != null) {
                    // Map to CheckpointData objects
                   resultArray.map { item ->
                        val checkpointObject = item.asJsonObject
                        // Each item needs an int "id" and an object "data"; a missing one throws,
                        // and the whole call returns null.
                        val checkpoint = CheckpointData(
                            id = checkpointObject.get("id").asInt,
                            data = checkpointObject.getAsJsonObject("data").toString(),
                            sid = sharedPreferences.getInt("site_id", 0)
                        )
                        // Insert the checkpoint into the database
                        checkpointDataDao.insert(checkpoint)

                        checkpoint
                    }
                } else {
                    // Return null if result is null
                    null
                }
            } else {
                // Log error and return null
                Log.e("GETgt_checkpoint", "Failed: ${response.errorBody()?.string()}")
                null
            }
        } catch (e: Exception) {
            // Handle exception
            Log.e("GETgt_checkpoint", "Error: ${e.message}", e)
            null
        }
    }

    /**
     * Listens on sync/<site_id>/app as a whole and emits the module child as a Long, or 1 when the
     * child or the node is absent. Any change under app fires this, including changes to other
     * modules, so the same value can be emitted repeatedly. The listener is removed when
     * collection stops.
     */
    override suspend fun listenSyncNode(module: String): Flow<Long> = callbackFlow{

        lateinit var database: DatabaseReference
        database = FirebaseDatabase.getInstance()
            .getReference("sync").child(sharedPreferences.getInt("site_id",0).toString()).child("app")
        Log.i("url",database.toString())
        val eventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    if (snapshot.exists()) {

                        Log.d("date", "Current data: ${snapshot.value}")
                        when (module) {
                            else -> {
                                // A value that cannot be read as Long throws, is caught below, and
                                // nothing is sent for that change.
                                val data = snapshot.child(module).getValue(Long::class.java)
                                if (data != null) {
                                    trySend(data)
                                } else {
                                    trySend(1)
                                }
                            }
                        }


                    } else {
                        trySend(1)

                        Log.d("date", "Current data: null")
                    }
                }catch (e:Exception){

                    Log.i("exception",e.message.toString())
                }
            }
            override fun onCancelled(e: DatabaseError) {
                Log.w("listener", "Listen failed.", e.toException())
                // Ends the flow with the database error, so collectors see it as an exception
                // rather than a normal completion.
                close(e.toException()) // Closing flow on error
            }
        }
        database.addValueEventListener(eventListener)
        // Keeps the producer suspended until the collector cancels; removing the listener then
        // stops callbacks into a closed channel.
        awaitClose {
            database.removeEventListener(eventListener)

        }


    }

    /**
     * Emits Loading, then either Success with the raw result array (which may be null) or Failure.
     * Each returned duty is upserted and then has its checkpoints synced. Stored duties that are
     * absent from the response are pruned, and only after all of this is the sync time saved.
     */
    override suspend fun dutyMasterData(time: Long): Flow<ApiResult<Any?>> = flow {
        try {
            emit(ApiResult.Loading)
            val siteIds = sharedPreferences.getString("site_ids", null)
                ?.let { JsonParser.parseString(it).asJsonArray }
            // Construct the payload
            val payload = JsonObject().apply {
                // Unlike the checkpoint requests, this payload also carries staff_id, defaulting
                // to 0.
                addProperty("sid", sharedPreferences.getInt("site_id", 0))
                addProperty("staffid", sharedPreferences.getInt("staff_id", 0))
                add("sids", siteIds)
            }
            // Construct the vx
            val vx = JsonObject().apply {
                addProperty("method", "GET")
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }
            // Construct the full JSON data
            val data = JsonObject().apply {
                add("data", JsonObject().apply {
                    add("payload", payload)
                    add("vx", vx)
                })
            }

            Log.i("dutylist",dutyDao.getAllDutyLogs().toString())


            val response = apiService.getDutyLogs(data)

            // A non-2xx response stops before any database write, and the sync time is left
            // unchanged.
            if (!response.isSuccessful) {
                emit(ApiResult.Failure(Exception("Error while fetching data")))
                return@flow
            }
                val jsonResponse = response.body()

                // Extract result array
                val resultArray = jsonResponse?.get("result")?.asJsonArray
                val processedDutyIds = mutableListOf<Int>()


                // Process each object in the result array
                resultArray?.forEach { item ->
                    val resultObject = item.asJsonObject
                    if (resultObject != null) {
                        // Extract duty ID
                        val dutyId = resultObject.get("id").asInt
                        // A duty row's refId is its own ordered list of checkpoint ids, as opposed
                        // to a checkpoint row's refId, which lists duty ids.
                        val checkpointIds = extractCheckpointIds(resultObject)

                        val data = master(
                            id = dutyId,
                            data = resultObject, // Store the entire data object
                            refId =  checkpointIds,
                            dt = System.currentTimeMillis(),
                            typ = "duty",
                            sid = sharedPreferences.getInt("site_id", 0)
                        )
                        // Upsert by duty id within the site: when a row exists, its pId is carried
                        // onto the new object before update().
                        val existingDuty = masterDao.getDutyDetailsBYId(
                            dutyId,
                            sharedPreferences.getInt("site_id", 0)
                        )
                        if (existingDuty != null) {
                            data.pId = existingDuty.pId
                            masterDao.update(data)
                        } else {
                            masterDao.insert(data)
                        }
                        // Checkpoints are fetched one duty at a time. getChktsByDutyId catches its
                        // own errors, so one duty's failure does not stop this loop or the
                        // pruning.
                        getChktsByDutyId(dutyId)
                        processedDutyIds.add(dutyId)
                    }
                }
            // Pruning example: stored [3,5,9] and processed [3,9] give deletedDuties [5]; duty 5
            // is stripped from every checkpoint's refId and its row deleted.
            val storedDutyIds = masterDao.getAllDutyIds(sharedPreferences.getInt("site_id", 0))
            val deletedDuties = storedDutyIds.filterNot { processedDutyIds.contains(it) }
            if (deletedDuties.isNotEmpty()) {
                deletedDuties.forEach { dutyId ->
                    removeDeletedDutyFromCheckpoints(dutyId)
                }
                masterDao.deleteDutiesByIds(deletedDuties, sharedPreferences.getInt("site_id", 0))
            }
                sharedPreferences.edit().putLong("last_duty_sync_time",time).apply()
            // Reached only when no step above threw; any exception jumps to Failure without saving
            // the sync time.
            emit(ApiResult.Success(resultArray))

        }
        catch (e: Exception) {
            emit(ApiResult.Failure(e))
        }
    }
    /**
     * Strips dutyId from every stored checkpoint's refId. A checkpoint whose list would become
     * empty is deleted, e.g. [7] for duty 7, as getChktsByDutyId does. Rows are rewritten even
     * when nothing was removed.
     */
    private suspend fun removeDeletedDutyFromCheckpoints(dutyId: Int) {
        // Any error ends the pass for this duty only; the caller still deletes the duty row and
        // goes on to the next one.
        try {
            val allCheckpoints = masterDao.getAllCheckpointsByType("chkpt", sharedPreferences.getInt("site_id", 0))
            allCheckpoints.forEach { checkpoint ->
                val refArray = checkpoint.refId
                if (refArray != null) {
                    val updatedRefArray = JsonArray()
                    for (i in 0 until refArray.size()) {
                        val refDutyId = refArray[i].asInt
                        if (refDutyId != dutyId) {
                            updatedRefArray.add(refDutyId)
                        }
                    }
                    // A checkpoint whose refId was already empty is left as it is rather than
                    // deleted.
                    if (updatedRefArray.size() > 0) {
                        masterDao.update(checkpoint.copy(refId = updatedRefArray))
                    } else if (refArray.size() > 0) {
                        // Linked to this duty alone: the checkpoint goes, as in getChktsByDutyId.
                        masterDao.deleteChkptById(checkpoint.id, sharedPreferences.getInt("site_id", 0))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("Checkpoints", "Error removing duty from checkpoints: ${e.message}")
        }
    }


    /**
     * Sends only dutyid and sids. Returned checkpoints are inserted with refId [dutyId], or have
     * dutyId appended if they are already stored. Local checkpoints missing from the response lose
     * dutyId, and any left with no duties are deleted. Errors are only logged.
     */
    override suspend fun getChktsByDutyId(dutyId: Int) {
        try {
            val siteIds = sharedPreferences.getString("site_ids", null)
                ?.let { JsonParser.parseString(it).asJsonArray }
            val payload = JsonObject().apply {
                addProperty("dutyid", dutyId)
                add("sids", siteIds)
            }

            val vx = JsonObject().apply {
                addProperty("method", "GET")
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }

            val data = JsonObject().apply {
                add("data", JsonObject().apply {
                    add("payload", payload)
                    add("vx", vx)
                })
            }

            Log.i("dutylist",dutyDao.getAllDutyLogs().toString())
            val response = apiService.getCheckptsByDuty(data)

            // On an HTTP failure the existing links are left untouched.
            if (!response.isSuccessful) {
                return
            }
            val jsonResponse = response.body()

            // Extract result array
            val resultArray = jsonResponse?.getAsJsonArray("result")

            val serverCheckpointIds = mutableSetOf<Int>()
            resultArray?.forEach { item ->
                val checkptObject = item.asJsonObject
                val checkptId = checkptObject.get("id").asInt

                serverCheckpointIds.add(checkptId)
                val existingChkpt = masterDao.getChkptDetailsBYId(checkptId,sharedPreferences.getInt("site_id",0))
                // A checkpoint is stored once per site and shared by duties; its data comes from
                // chkpoint_data, which must be an object or the item throws.
                if (existingChkpt == null) {
                    val dutyArray = JsonArray()
                    dutyArray.add(dutyId)
                    val data = master(
                        id = checkptId,
                        data = checkptObject.get("chkpoint_data").asJsonObject,
                        refId = dutyArray,
                        dt = System.currentTimeMillis(),
                        typ = "chkpt",
                        sid = sharedPreferences.getInt("site_id", 0)
                    )
                    masterDao.insert(data)

                } else {
                    // A null refId starts a new array. The row, and its dt, is rewritten only when
                    // the link is new, and the stored checkpoint data is not refreshed from the
                    // response.
                    val refArray = existingChkpt.refId ?: JsonArray()
                    if (!refArray.any { it.asInt == dutyId }) {
                        refArray.add(dutyId)
                        masterDao.update(
                            existingChkpt.copy(
                                refId = refArray,
                                dt = System.currentTimeMillis()))

                    }
                }
            }


            // Handle checkpoints that exist in local database but not in server response
            val allLocalCheckpoints = masterDao.getAllCheckpointsByType(
                "chkpt",
                sharedPreferences.getInt("site_id", 0)
            )

            // Walks every checkpoint of the site, not only those linked to this duty. Example:
            // checkpoint 12 missing from duty 7's response with refId [4,7] becomes [4]; with [7],
            // or with a null or empty refId, it is deleted. A response without "result" strips
            // duty 7 from every checkpoint.
            allLocalCheckpoints.forEach { localCheckpoint ->
                val refArray = localCheckpoint.refId ?: JsonArray()
                if (!serverCheckpointIds.contains(localCheckpoint.id)) {
                    // Remove the current dutyId from refId array
                    val updatedRefArray = JsonArray()
                    for (i in 0 until refArray.size()) {
                        val refDutyId = refArray[i].asInt
                        if (refDutyId != dutyId) {
                            updatedRefArray.add(refDutyId)
                        }
                    }

                    // If refId array is empty after removal, delete the checkpoint
                    if (updatedRefArray.size() > 0) {
                        masterDao.update(localCheckpoint.copy(refId = updatedRefArray))
                    } else {
                        masterDao.deleteChkptById(localCheckpoint.id, sharedPreferences.getInt("site_id", 0))
                    }
                }
            }
        } catch (e: Exception) {
                Log.i("exception", e.message.toString())
            }

    }
        /**
         * Reads data.f.chkpts.val, an object keyed by checkpoint id, and returns the keys as ints
         * ordered by each entry's "ord". For example {"12":{"ord":2},"5":{"ord":1}} gives [5,12],
         * and equal ord values keep entry order. A missing path gives an empty array. A non-object
         * step, missing ord or non-numeric key throws, which also returns empty, so the duty is
         * stored with no checkpoint ids.
         */
        fun extractCheckpointIds(jsonData: JsonObject): JsonArray {
            return try {
                val checkpointIds = JsonArray()

                // Defensive null checks and safe navigation
                jsonData.getAsJsonObject("data")
                    ?.getAsJsonObject("f")
                    ?.getAsJsonObject("chkpts")
                    ?.getAsJsonObject("val")
                    ?.let { chkptsVal ->
                        chkptsVal.entrySet()
                            .sortedBy {
                                it.value.asJsonObject.get("ord").asInt
                            }
                            .forEach { (key, _) ->
                                checkpointIds.add(key.toInt())
                            }
                    }
                checkpointIds
            }catch (e:Exception ){
                Log.e("JsonParsing", "Error parsing checkpoints: $e")
                JsonArray()

            }

        }

    override suspend fun deleteLogById(logId: Long) {
         // Deletes the log only within the current site_id.
         updateDataDao.deleteLogById(logId,sharedPreferences.getInt("site_id",0))

    }

    override suspend fun getLogsWithSyncAndTTL(currentTime: Long): List<Long> {
       // Passes the current time and site_id; which log ids qualify is decided by the DAO query.
       return updateDataDao.getLogsWithSyncAndTTL(currentTime,sharedPreferences.getInt("site_id",0) )
    }

    /**
     * Listens directly on the module's own child, so only that module's changes fire. It emits 0,
     * not 1 as listenSyncNode does, when the value is missing or cannot be read as a Long, and the
     * listener is removed when collection stops.
     */
    override suspend fun listenSyncNodeForRespective(module: String): Flow<Long> = callbackFlow {
        lateinit var database: DatabaseReference
        database = FirebaseDatabase.getInstance()
            .getReference("sync").child(sharedPreferences.getInt("site_id",0).toString()).child("app").child(module)
        Log.i("url",database.toString())
        val eventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    if (snapshot.exists()) {

                        Log.d("date", "Current data: ${snapshot.value}")
                        when (module) {
                            else -> {
                                // A non-numeric value throws, is caught below, and nothing is sent
                                // for that change.
                                val data = snapshot.getValue(Long::class.java)
                                if (data != null) {
                                    trySend(data)
                                } else {
                                    trySend(0)
                                }
                            }
                        }


                    } else {
                        trySend(0)

                        Log.d("date", "Current data: null")
                    }
                }catch (e:Exception){

                    Log.i("exception",e.message.toString())
                }
            }
            override fun onCancelled(e: DatabaseError) {
                Log.w("listener", "Listen failed.", e.toException())
                close(e.toException()) // Closing flow on error
            }
        }
        database.addValueEventListener(eventListener)
        awaitClose {
            database.removeEventListener(eventListener)

        }

    }


}
