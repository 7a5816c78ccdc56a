/*
 * Runs the login and account setup for the guard tour app. checkMobExists looks up a mobile number
 * on the backend, stores the user, token and site data in SharedPreferences, and writes every
 * returned site into the master table. sendOTP and verifyOTP then check a locally generated code
 * and sign into Firebase with the stored custom token; verifyOTP then calls getAppSettings to
 * fetch configuration. SharedPreferences is the shared state between the steps: keys such as
 * custom_token, otp_pin, site_id and site_ids must be written by an earlier call before a later
 * one reads them. syncStaff reruns checkMobExists whenever the server marks staff data changed,
 * and logOut clears the database tables and nearly every preference.
 */
package versionx.compose.guardtour.data.Login.login

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner

import java.io.IOException
import java.security.SecureRandom

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.dao.CheckpointDao
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.FieldDao
import versionx.compose.guardtour.database.dao.FieldOptionDao
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.convertDateStringToLong
import versionx.compose.guardtour.utils.getUTCPlus530OffsetInMinutes

/**
 * One instance is shared app-wide, so the listener registered by syncStaff and the jobs on
 * repoScope live as long as the app process.
 */
@Singleton
class LoginRepositoryImpl @Inject constructor(
     private val firebaseAuth: FirebaseAuth,
     private val apiService: ApiService,
     val sharedPreferences: SharedPreferences,
    private val scanner: GmsBarcodeScanner,
    private val dutyDao: DutyDao,
    private val checkpointDao: CheckpointDao,
    private val fileDao: FileDao,
    private val masterDao: masterDao,
    private val fieldDao: FieldDao,
    private val fieldOptionDao: FieldOptionDao
) : LoginRepository {

    /**
     * Read from FirebaseAuth on every access rather than cached, so it reflects the sign-in in
     * verifyOTP and the sign-out in logOut at once.
     */
    val currentUser: FirebaseUser?
        get() = firebaseAuth.currentUser

    /**
     * SupervisorJob keeps one failed launched job from cancelling the others; the IO dispatcher
     * suits the network and database work started from Firebase callbacks, which cannot suspend.
     */
    private val repoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

         /**
          * Returns as soon as the listener is registered; all the work happens later in
          * onDataChange, each time the node at sync/<site_id>/app/mod changes.
          */
         override suspend fun syncStaff() {
        try {
            val database = FirebaseDatabase.getInstance()
            // Falls back to 0 when no site is stored yet, which makes the path sync/0/app/mod.
            val siteId = sharedPreferences.getInt("site_id",0)
            val myRef = database.getReference("sync").child(siteId.toString()).child("app").child("mod")
            myRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()){
                        try {
                            // Read the staff modification time and compare it with the last staff sync time
                            val serverTimeStr = snapshot.child("staff").getValue(String::class.java)
                            // convertDateStringToLong can return null, and a null value skips the
                            // refresh below.
                            val serverTime = convertDateStringToLong(serverTimeStr)

                            // A stored value of 0 means staff were never synced, so any parseable
                            // server time triggers a refresh.
                            val lastUpdatedTime = sharedPreferences.getLong("last_sync_staff_time", 0)
                            Log.i("staff name changed","staff changed")
                            // Example: server time 1000 and last sync 900 starts a refresh.
                            // checkMobExists then stores the current clock time, so the same
                            // server value does not trigger again.
                            if (serverTime != null && serverTime > lastUpdatedTime){
                                // The callback is not a coroutine, so the refresh is launched on
                                // repoScope; collect() with no action only drives the flow so its
                                // preference and master-table writes run.
                                repoScope.launch {
                                    Log.i("staff name changed","staff changed")
                                    // user_mob is written by checkMobExists; if it is missing, an
                                    // empty number is sent.
                                    val mob = sharedPreferences.getString("user_mob","").toString()
                                    checkMobExists(mob, "GT").collect()
                                }
                            }
                        }catch (e: Exception){
                            Log.e("VisitorRepo",e.message.toString())
                        }
                    }
                }

                // A cancelled listener is only logged and is not registered again.
                override fun onCancelled(error: DatabaseError) {
                    Log.i("error",error.message.toString())
                }
            })
        }catch (e: Exception){
            Log.i("error",e.message.toString())
        }
    }

    /**
     * A cold flow: nothing is sent until it is collected. It emits Loading, then exactly one
     * Success or Failure.
     */
    override fun checkEmployeeCode(mob: String): Flow<ApiResult<Any>> = flow {
        try {
            emit(ApiResult.Loading)
            // site_ids is the JSON array written by storeFirstSiteInSharedPreferences; when it is
            // absent, Gson's add stores JSON null under sids.
            val json = sharedPreferences.getString("site_ids", null)
            val sitesArray = json?.let { JsonParser.parseString(it).asJsonArray }

            val payload = JsonObject().apply {
                addProperty("mob", mob)
                addProperty("sid", sharedPreferences.getInt("site_id", 0))
                addProperty("bid", sharedPreferences.getInt("biz_id", 0))
                addProperty("mod", "staff")
                add("sids",sitesArray)
            }

            // Every request in this class wraps its payload and this vx block as data inside the
            // body.
            val vx = JsonObject().apply {
                addProperty("method", "GET")
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }

            val data = JsonObject().apply {
                add("payload", payload)
                add("vx", vx)
            }

            val body = JsonObject().apply {
                add("data", data)
            }
            Log.i("employee code login payload",body.toString())
            val response = apiService.isValidStaff(body)

            if (response.isSuccessful) {
                val jsonResponse = response.body()
                val result = jsonResponse?.get("result")

                // A missing or null result and a non-2xx response both end in the same "Invalid
                // User" failure.
                if (result == null || result.isJsonNull) {
                    emit(ApiResult.Failure(Exception("Invalid User")))
                } else {
                    val resultObj = result.asJsonObject
                    // The reads follow result.f.nm.val; a missing key throws, and the generic
                    // catch emits that as Failure. staff_id is written before the name is read, so
                    // it stays stored even if that read fails.
                    val data = resultObj.get("f").asJsonObject

                    val id = resultObj.get("id").asInt
                    sharedPreferences.edit().putInt("staff_id", id).apply()
                    val staffNm = data.get("nm").asJsonObject.get("val").asString
                    sharedPreferences.edit().putString("user_nm", staffNm).apply()


                    emit(ApiResult.Success("success"))
                }
            } else {
                emit(ApiResult.Failure(Exception("Invalid User")))
            }
        } catch (e: IOException) {
            emit(ApiResult.Failure(Exception("Network failure, please check your connection.")))
        } catch (e: Exception) {
            Log.i("apidataexception", e.message.toString())
            emit(ApiResult.Failure(e))
        }
    }

    /**
     * On success this becomes the first source of user_mob, UID, custom_token and the active site
     * that later calls read.
     */
    override suspend fun checkMobExists(mob: String, app: String): Flow<ApiResult<Any>> = flow {
        try {
            emit(ApiResult.Loading)
            val payload = JsonObject().apply {
                addProperty("mob", mob)
                addProperty("app", "gt")
            }

            val vx = JsonObject().apply {
                addProperty("method", "GET")
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }

            val data = JsonObject().apply {
                add("payload", payload)
                add("vx", vx)
            }

            val body = JsonObject().apply {
                add("data", data)
            }

            val response = apiService.checkUserExists(body)

            if (response.isSuccessful) {
                // The sync time is written as soon as the status is successful, before the body is
                // checked, so an "Invalid User" result still moves it forward.
                sharedPreferences.edit().putLong("last_sync_staff_time", System.currentTimeMillis()).apply()
                val jsonResponse = response.body() ?: run {
                    emit(ApiResult.Failure(Exception("Invalid User")))
                    return@flow
                }

                val resultElement = jsonResponse.get("result")
                if (resultElement == null || resultElement.isJsonNull) {
                    emit(ApiResult.Failure(Exception("Invalid User")))
                    return@flow
                }

                val result = resultElement.asJsonObject
                // Saved at once through its own editor, apart from the batched UID and token
                // writes below.
                sharedPreferences.edit().putString("user_mob",mob).apply()

                // UID and custom_token wait in this editor until apply() after the site loop; an
                // exception in the loop means they are never saved.
                val editor = sharedPreferences.edit()
                result["uid"]?.takeIf { !it.isJsonNull }?.let {
                    editor.putString("UID", it.asString)
                }

                // verifyOTP reads custom_token later to sign in with Firebase.
                result["tkn"]?.takeIf { !it.isJsonNull }?.let {
                    editor.putString("custom_token", it.asString)
                }

                // Fetch sites array
                val sitesArray = result.get("sites")?.asJsonArray ?: JsonArray()

                // If sites exist, store the first site
                if (sitesArray.size() > 0) {
                    // Only the first site becomes the active site in preferences, but every site
                    // gets a row in the master table.
                    storeFirstSiteInSharedPreferences(sitesArray.get(0).asJsonObject)
                    for (site in sitesArray) {
                        val siteObject = site.asJsonObject
                        // Each row keeps the site's full JSON under the type "site", with sid used
                        // both as key and as the last argument.
                        val siteId = siteObject.get("sid").asInt
                        // Insert site data into master table
                        val masterData = master(
                            0,
                            siteId,
                            siteObject,
                            null,
                            0L,
                            "site",
                            siteId
                        )
                        masterDao.insert(masterData)
                    }
                }
                editor.apply()
                // The whole result object goes to the collector, not only a flag.
                emit(ApiResult.Success(result))
            } else {
                emit(ApiResult.Failure(Exception("Invalid User")))
            }
        } catch (e: IOException) {
            emit(ApiResult.Failure(Exception("Network failure, please check your connection.")))
        } catch (e: Exception) {
            Log.i("apidataexception", e.message.toString())
            emit(ApiResult.Failure(e))
        }
    }

    /**
     * Returns null for an absent key or a JSON null instead of throwing.
     */
    fun JsonObject.safeGetString(key: String): String? {
        return this.get(key)?.takeIf { !it.isJsonNull }?.asString
    }


    /**
     * Compares the code the user typed against otp_pin, which getOTPNumber stored when sendOTP
     * ran.
     */
    override suspend fun verifyOTP(code: String): Flow<ApiResult<Any>> = flow {
        try {
            emit(ApiResult.Loading)
            val tempVerificationCode = sharedPreferences.getString("otp_pin","")

            // If sendOTP never ran, the stored default "" is compared, so any non-empty code fails
            // and is_logged_in is set to false.
            if (tempVerificationCode != code) {
                sharedPreferences.edit().putBoolean("is_logged_in",false).apply()
                emit(ApiResult.Failure(Exception("Incorrect OTP")))
                return@flow
            }

            val token = sharedPreferences.getString("custom_token", "")
            // An empty token fails without touching is_logged_in.
            if (token.isNullOrBlank()) {
                emit(ApiResult.Failure(Exception("FCM token is missing")))
                return@flow
            }

            try {
                // Sign in using Firebase custom token
                firebaseAuth.signInWithCustomToken(token).await()
                sharedPreferences.edit().putBoolean("is_logged_in",true).apply()
                // Success reaches the collector before settings are fetched; the flow only
                // completes after getAppSettings returns.
                emit(ApiResult.Success("logged in successfully"))
                // getAppSettings catches its own errors, so a settings failure never becomes a
                // login Failure.
                getAppSettings()
            } catch (e: Exception) {
                sharedPreferences.edit().putBoolean("is_logged_in",false).apply()
                emit(ApiResult.Failure(e))
            }

        } catch (e: Exception) {
            emit(ApiResult.Failure(e))
        }
    }

    /**
     * Requests the gt/incident and gt modules and stores each result item according to its mod
     * value.
     */
    override suspend fun getAppSettings(){
        try {
            val mod = JsonArray().apply {
                add("gt/incident")
                add("gt")
            }

            val vx = JsonObject().apply {
                addProperty("method", "GET")
                addProperty("tz", getUTCPlus530OffsetInMinutes())
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            }

            val storedSiteIdsJson = sharedPreferences.getString("site_ids", null)
            val sitesArray = storedSiteIdsJson?.let { JsonParser.parseString(it).asJsonArray }

            val payload = JsonObject().apply {
                addProperty("sid", sharedPreferences.getInt("site_id", 0))
                add("sids", sitesArray)
                addProperty("bid", sharedPreferences.getInt("biz_id", 0))
                addProperty("usrid", sharedPreferences.getInt("user_id", 0))
                addProperty("mob", sharedPreferences.getString("user_mob",""))
                addProperty("src", "gt")
                add("mod", mod)
            }

            val data = JsonObject().apply {
                add("payload", payload)
                add("vx", vx)
            }

            val body = JsonObject().apply {
                add("data", data)
            }
            // NonCancellable lets the request and the preference writes finish even if the
            // collector is cancelled, for example when the screen moves on after Success.
            withContext(NonCancellable) {
                val response = apiService.configGet(body)

                if (response.isSuccessful) {
                    val jsonResponse = response.body()
                    if (jsonResponse != null && jsonResponse.has("result")) {
                        val resultArray = jsonResponse["result"].asJsonArray

                        for (item in resultArray) {
                            val itemObj = item.asJsonObject
                            val mod = itemObj["mod"].asString
                            // Example: {"mod":"gt/config","data":{"geo_dis":50}} stores
                            // GEO_DISTANCE 50, with "form.html" and false for the keys that are
                            // missing.
                            when (mod) {
                                "gt/incident/params" -> {
                                    val data = itemObj["data"].asJsonObject
                                    val jsonString = Gson().toJson(data)
                                    sharedPreferences.edit().putString("params", jsonString).apply()
                                }

                                "gt/config" -> {
                                    val data = itemObj.getAsJsonObject("data")
                                    // thr is written only when present; otherwise the earlier
                                    // value stays.
                                    val thrObj = data.getAsJsonObject("thr")
                                    if (thrObj != null) {
                                        val thrJson = Gson().toJson(thrObj)
                                        sharedPreferences.edit().putString("thr", thrJson).apply()
                                    }
                                    Log.i("config data", data.toString())
                                    val editor = sharedPreferences.edit()
                                    editor.putInt("GEO_DISTANCE", data["geo_dis"]?.asInt ?: 0)
                                    editor.putString("form_nm", data["form"]?.asString ?: "form.html")
                                    editor.putBoolean("GEO_TAG", data["geo_tag"]?.asBoolean ?: false)
                                    editor.putBoolean("SEQ_SCAN", data["seq_scan"]?.asBoolean ?: false)
                                    editor.putBoolean("GUARD_IMAGE", data["guard_img"]?.asBoolean ?: false)
                                    editor.putBoolean("SCAN_ALL_CHKPTS", data["mis_chkpt"]?.asBoolean ?: false)
                                    editor.putBoolean("staff_login", data["allowSwitch"]?.asBoolean ?: false)
                                    editor.apply()
                                }

                                "config" -> {
                                    // iv and key come from data.aes; when aes is absent, nothing
                                    // is written.
                                    if (itemObj.has("data") && itemObj["data"].asJsonObject != null) {
                                        val aesObj =
                                            itemObj["data"].asJsonObject.getAsJsonObject("aes")
                                        aesObj?.let {
                                            val editor = sharedPreferences.edit()
                                            editor.putString("iv", it["iv"].asString)
                                            editor.putString("key", it["key"].asString)
                                            editor.apply()
                                        }
                                    }
                                }

                                else -> println("Unknown module: $mod")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
                // Any error stops the remaining items; items already handled keep their writes.
                Log.i("exception", e.message ?: "Error occurred")
        }
    }
    /**
     * Generates a new code, stores it as otp_pin, and posts it with the number stored under
     * phone_number; no vx block is sent.
     */
    override fun sendOTP():Flow<ApiResult<Any>> = flow {
        try {
            emit(ApiResult.Loading)
            val otp = getOTPNumber()
            val payload = JsonObject().apply {
                addProperty("mob", sharedPreferences.getString("phone_number",""))
                addProperty("otp", otp)
            }

            val body = JsonObject().apply {
                add("data", JsonObject().apply {
                    add("payload", payload)
                })
            }

            val response = apiService.sendOTP(body) // Making API call

            if (response.isSuccessful) {
                val jsonObject = response.body()

                val result = jsonObject?.get("result")
                // A null result becomes JsonNull, so Success always carries a non-null value.
                emit(ApiResult.Success(result ?: JsonNull.INSTANCE))
            } else {
                emit(ApiResult.Failure(Exception("failed")))
            }
        } catch (e: Exception) {
            emit(ApiResult.Failure(e))
        }
    }

    /**
     * Sets the active site and user fields: missing numbers become 0 and missing strings become
     * "".
     */
    override fun storeFirstSiteInSharedPreferences(site: JsonObject) {
        val editor = sharedPreferences.edit()

        editor.putInt("site_id", site?.get("sid")?.asInt ?: 0)
        editor.putString("site_nm", site?.get("site_nm")?.asString ?: "")
        editor.putInt("biz_id", site?.get("bid")?.asInt ?: 0)
        editor.putString("biz_nm", site?.get("biz_nm")?.asString ?: "")
        editor.putString("user_key", site?.get("staff_key")?.asString ?: "")
        editor.putString("user_nm", site?.get("staff_nm")?.asString ?: "")
        editor.putInt("staff_id", site?.get("staffid")?.asInt ?: 0)
        editor.putInt("user_id", site?.get("id")?.asInt ?: 0)
        // A null email is passed to putString, which SharedPreferences treats as removing the key.
        editor.putString("user_email", site?.safeGetString("staff_em"))
        // user_img is written only when present, so an earlier image stays otherwise.
        site?.get("staff_img")
            ?.takeIf { !it.isJsonNull }
            ?.let { editor.putString("user_img", it.asString) }

        // Extract "sids" array
        val sidsArray = site?.get("sids")?.takeIf { it.isJsonArray }?.asJsonArray

        // If "sids" exists, store it together with "sid"; otherwise, store "sid" alone
        if (sidsArray != null) {
            // Convert JsonArray to a set of unique integers
            val uniqueSiteIds = sidsArray.mapNotNull { jsonElement ->
                if (jsonElement.isJsonPrimitive && jsonElement.asJsonPrimitive.isNumber) {
                    jsonElement.asInt // Convert each element to Int
                } else {
                    null // Ignore invalid values
                }
            }.toSet() // Use a set to remove duplicates

            // Add site_id to the set unless it is 0
            val finalSiteIds = uniqueSiteIds.toMutableSet().apply {
                // A sid of 0 is never added to the set.
                if (site.get("sid")?.asInt != 0)add(site.get("sid")?.asInt!!)
            }

            // Save the unique integer set to SharedPreferences as JSON
            editor.putString("site_ids", Gson().toJson(finalSiteIds))?.let {
                editor.commit()
                editor.apply()
                return
            }
        }

        // If "sids" is missing, store "sid" as a single-element array
        if (site?.get("sid")?.asInt == 0) {
            editor.remove("site_ids") // Remove if sid is 0
        } else {
            editor.putString("site_ids", Gson().toJson(listOf(site?.get("sid")?.asInt))) // Store site_id only if not 0
        }
        editor.commit()
        editor.apply()
    }

    /**
     * Six digits from SecureRandom are joined into a string. Saving it as otp_pin replaces any
     * earlier code, so only the latest code can pass verifyOTP.
     */
    private fun getOTPNumber(): String {
        val random = SecureRandom()
        val digit1 = String.format("%d", random.nextInt(9))
        val digit2 = String.format("%d", random.nextInt(9))
        val digit3 = String.format("%d", random.nextInt(9))
        val digit4 = String.format("%d", random.nextInt(9))
        val digit5 = String.format("%d", random.nextInt(9))
        val digit6 = String.format("%d", random.nextInt(9))
        val otp = "$digit1$digit2$digit3$digit4$digit5$digit6"
        sharedPreferences.edit().putString("otp_pin",otp).apply()
        return otp
    }

    /**
     * Signs out, empties every local table and DutyStorage, then removes every preference key
     * except last_version_code.
     */
    override fun logOut() {
        firebaseAuth.signOut()
        dutyDao.clearAll()
        checkpointDao.clearAll()
        fileDao.clearAll()
        DutyStorage.clearDutyIds()
        masterDao.clearAll()
        fieldDao.clearAll()
        fieldOptionDao.clearAll()
        val keysToKeep = setOf("last_version_code")
        val editor = sharedPreferences.edit()
        // The key set comes from one snapshot of the preferences, and the removals take effect
        // together at apply().
        for (key in sharedPreferences.all.keys) {
            if (key !in keysToKeep) {
                editor.remove(key)
            }
        }
        editor.apply()
    }

    /**
     * Starts one scan and passes its result into the flow; a failure or cancel closes the flow,
     * and awaitClose keeps it open until then or until the collector stops.
     */
    override fun startScanning(): Flow<String> = callbackFlow {
        val task = scanner.startScan()
        task.addOnSuccessListener {barcode ->
            launch {
                send(barcode.getDetails())
            }
        }.addOnFailureListener {
            it.printStackTrace()
            close()
        }.addOnCanceledListener {
            close()
        }
        awaitClose()
    }

    override fun updateDevice(context: Context) {
    }


    /**
     * Only TYPE_TEXT gives "text : <raw value>"; every other barcode type, such as a URL, gives
     * "Couldn't determine".
     */
    fun Barcode.getDetails():String{
        return when (valueType) {
            Barcode.TYPE_TEXT -> {
                "text : $rawValue" }

            else -> {
                "Couldn't determine"
            }
        }
    }

}
