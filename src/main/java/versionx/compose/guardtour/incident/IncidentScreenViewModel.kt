/*
 * Backs an incident-report screen whose form runs inside a WebView, keeping the data that moves
 * between that page, local storage and Firebase Storage. At creation it builds a JSON payload on
 * the IO dispatcher from the saved ids, the site's incident form fields and their options, and
 * publishes it through payload. The screen registers its WebView and pushes JSON into the page
 * with updateWebViewState. Media requests from the page are routed to permission callbacks the
 * screen supplies, and files are uploaded with uploadFile. On save, the submitted "f" node gets
 * media, location, duty and staff entries merged from SharedPreferences and the global
 * DutyStorage.mediaFiles before the whole object is stored locally.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.Activity.MediaDetails
import versionx.compose.guardtour.data.Login.form.FormRepository
import versionx.compose.guardtour.data.Login.home.HomeRepository
import versionx.compose.guardtour.data.Login.incident.IncidentRepository
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.utils.dateFormatOfMonthAndYear
import versionx.compose.guardtour.utils.getLocationAsync
import versionx.compose.guardtour.utils.DutyStorage

/**
 * Hilt injects the repositories and DAOs; every id read from sharedPreferences is read at call
 * time, so a missing key becomes 0 or "" in the JSON instead of failing.
 */
@HiltViewModel
class IncidentScreenViewModel @Inject constructor(
    private val formRepository: FormRepository,
    private val sharedPreferences: SharedPreferences,
    private val incidentRepository: IncidentRepository,
    private val dutyDao: DutyDao,
    private val masterDao: masterDao, private val homeRepository: HomeRepository
) : ViewModel() {
    /**
     * Set by handleMediaTypes before a permission callback runs, so code acting after the
     * permission check can read the request; it is not reset afterwards.
     */
    var mediaInfo: JsonObject? =null

    /**
     * Holds no value until createPayload finishes, so observers get their first emission only
     * after the IO work done at creation.
     */
    private val _payload = MutableLiveData<JsonObject>()
    val payload: LiveData<JsonObject> = _payload
    private val _webViewState = MutableLiveData<WebView>()
    val webViewState: LiveData<WebView> = _webViewState
    /**
     * uploadFile sets this false on every exit path, but nothing here sets it true, so the caller
     * raises it before starting an upload.
     */
    var showProgressDialog = mutableStateOf(false)
    /**
     * The screen assigns these; handleMediaTypes invokes one by media type, and while one is still
     * null that request does nothing.
     */
    var checkCameraPermission: (() -> Unit)? = null
    var checkAndRequestAudioPermission: (() -> Unit)? = null
    var checkAndRequestVideoPermission: (() -> Unit)? = null

    private val _showMediaDialog = MutableStateFlow(false)
    val showMediaDialog: StateFlow<Boolean> = _showMediaDialog.asStateFlow()
    /**
     * handleMediaData sets the details before raising the flag, so a collector that sees true also
     * finds the details set; hideMediaDialog clears both.
     */
    private val _mediaDetails = MutableStateFlow<MediaDetails?>(null)
    val mediaDetails: StateFlow<MediaDetails?> = _mediaDetails.asStateFlow()
    init {
        viewModelScope.launch {
            createPayload()
        }
        // Runs while createPayload is still pending and clears media collected by an earlier
        // screen, so it is not merged into this incident on save.
        DutyStorage.mediaFiles.clear()
    }
    /**
     * The result has the shape {"auth":{...},"fields":[...],"data":{fieldKey:[...]}}; a null field
     * list becomes an empty array, and a null options list becomes an empty "data" object.
     */
    private suspend fun createPayload() {
        val payload = withContext(Dispatchers.IO) {
            val payload = JsonObject()
            val authJson = createAuthJson()
            payload.add("auth", authJson)
            val allFormFIeld = formRepository.getAllFormField("incident", sharedPreferences.getInt("site_id", 0))
            val fieldsArray = allFormFIeld?.data ?: JsonArray()
            payload.add("fields", fieldsArray)
            val allFieldOptions = formRepository.getAllFieldOptions(sharedPreferences.getInt("site_id", 0))?:emptyList()
            val fieldOptionsObject = createJsonObjectFromFieldOptions(allFieldOptions)
            payload.add("data", fieldOptionsObject)

            payload
        }
        Log.i("formpayload", payload.toString())
        // Assigned after withContext returns, back on viewModelScope's main dispatcher, which
        // LiveData's value setter requires.
        _payload.value = payload
    }
    /**
     * "src" is always "AND"; the three ids fall back to 0 when the keys are missing.
     */
    private fun createAuthJson(): JsonObject {
        val authObject = JsonObject()

        authObject.addProperty("src", "AND")
        authObject.addProperty("sid", sharedPreferences.getInt("site_id", 0))
        authObject.addProperty("bid", sharedPreferences.getInt("biz_id", 0))
        authObject.addProperty("userid", sharedPreferences.getInt("user_id", 0))

        return authObject
    }

    /**
     * A missing "typ" throws inside the try and is only logged; a missing "val" leaves the dialog
     * state unchanged.
     */
    fun handleMediaData(jsonObject: JsonObject) {
        viewModelScope.launch {
            try {
                val type = jsonObject.get("typ").asString
                val filePath = jsonObject.get("val")?.asString
                if (filePath != null)
                {
                    _mediaDetails.value = MediaDetails(filePath,type)
                    _showMediaDialog.value = true

                }
            } catch (e: Exception) {
                Log.e("ViewModel", "Error handling media data", e)
            }
        }
    }

    fun hideMediaDialog() {
        _showMediaDialog.value = false
        _mediaDetails.value = null
    }
    /**
     * Returns "" for a missing key; a key stored with a non-string type makes getString throw
     * ClassCastException.
     */
    internal fun getSharedPreferenceValue(key: String): String {
        return sharedPreferences.getString(key, "").toString()
    }
    /**
     * Returns at once: the upload and the URL lookup run through task listeners, and their outcome
     * is only logged, never handed back to the caller.
     */
    fun uploadAudioToFirebase(filePath: String, key: String) {
        val storageReference = FirebaseStorage.getInstance().reference
        val file = Uri.fromFile(File(filePath))
        val audioRef = storageReference.child("audios/${file.lastPathSegment}")

        // Set content type to Android's 3GPP format
        val metadata = StorageMetadata.Builder()
            .setContentType("audio/3gpp")
            .build()

        val uploadTask = audioRef.putFile(file, metadata)

        uploadTask.addOnSuccessListener {
            audioRef.downloadUrl.addOnSuccessListener { uri ->
                // Handle successful upload and URL retrieval
                Log.d("Firebase", "Audio uploaded successfully. URL: $uri")
            }.addOnFailureListener { e ->
                // Handle failed URL retrieval
                Log.e("Firebase", "Failed to get download URL", e)
            }
        }.addOnFailureListener { e ->
            // Handle failed upload
            Log.e("Firebase", "Failed to upload audio", e)
        }
    }
    /**
     * Example: options ("type", ["a","b"]) and ("sev", null) give {"type":["a","b"],"sev":[]};
     * when two options share a fieldKey, the later one replaces the earlier.
     */
    fun createJsonObjectFromFieldOptions(fieldOptions: List<FieldOptions>): JsonObject {
        val resultObject = JsonObject()

        for (option in fieldOptions) {
            option.data?.let { resultObject.add(option.fieldKey, it) } ?: run {
                // Add an empty JsonArray to the result object
                resultObject.add(option.fieldKey, JsonArray())
            }
        }
        return resultObject
    }
    fun setWebView(webView: WebView) {
        _webViewState.value = webView
    }
    /**
     * A null data does nothing. Otherwise data must hold an object under "f"; the work runs on a
     * detached IO scope, so it outlives the screen and its errors do not reach the caller.
     */
    fun saveIncidentData(data: JsonObject?,context:Context) {
        data?.let {
            // Not viewModelScope: the screen closes right after Save, and that would cancel the
            // local save and the send.
            CoroutineScope(Dispatchers.IO).launch {
                // This is the same object that sits inside data, so every addition below changes
                // what is later saved.
                val fNode = data.getAsJsonObject("f")
                val staffNode = JsonObject()
                val staffNodeData = JsonObject()
                staffNodeData.addProperty("val", sharedPreferences.getString("user_nm", ""))

                // Builds {"val":{"<staff_id>":{"val":"<user_nm>"}}}, e.g. staff_id 12 gives the
                // key "12".
                val staffIdObject = JsonObject()
                staffIdObject.add(
                    sharedPreferences.getInt("staff_id", 0).toString(),
                    staffNodeData
                )
                staffNode.add("val", staffIdObject)


                // For each media type, every file's val.<type>.val entries become keys with a
                // blank value, e.g. {"val":{"img":{"val":{"a.jpg":{...}}}}} gives
                // {"a.jpg":{"val":""}}; the file names are kept and their values dropped.
                DutyStorage.mediaFiles.forEach { (mediaType, files) ->
                    val mediaObject = JsonObject()
                    files.forEach { file ->
                        val fileJson = file.asJsonObject
                        if (fileJson == null) {
                            Log.e("Error", "Invalid file: $file")
                            // Skips only this file, because the label refers to the inner files
                            // loop; the remaining files of the type are still read.
                            return@forEach
                        }
                        // Extract image name from valObject
                        val valObject = fileJson.getAsJsonObject("val")
                        if (valObject == null) {
                            Log.e("Error", "valObject is null for mediaType: $mediaType")
                            return@forEach
                        }

                        val nextJsonObject = valObject.getAsJsonObject(mediaType)

                        val nextJsonObjectData = nextJsonObject?.getAsJsonObject("val")

                        if (nextJsonObjectData == null) {
                            Log.e("Error", "nextJsonObject is null for mediaType: $mediaType")
                        }

                        // Add fields to new jsonObj
                        nextJsonObjectData?.entrySet()?.forEach { (key, value) ->
                            val valObjectVal = value.asJsonObject.get("val").asString
                            val mediaFileObj = JsonObject()
                            mediaFileObj.addProperty("val", "") // Add blank value
                            mediaObject.add(key, mediaFileObj)
                        }

                    }
                    // A type already in the form gets the new keys added into its existing "val"
                    // object, which must be an object, and equal keys are replaced; otherwise a
                    // fresh {"val":...} entry is created.
                    if (mediaObject.size() > 0) {
                        if (!fNode.has(mediaType)) {
                            // Create a new JsonObject if the key does not exist
                            val typeObj = JsonObject()
                            typeObj.add("val", mediaObject)
                            fNode.add(mediaType, typeObj)
                        } else {
                            // Append the media object to the existing key
                            val existingTypeObj = fNode.getAsJsonObject(mediaType)
                            val existingValObj = existingTypeObj.getAsJsonObject("val")
                            mediaObject.entrySet().forEach { (key, value) ->
                                existingValObj.add(key, value)
                            }
                            // Update the fNode with the modified object
                            fNode.add(mediaType, existingTypeObj)
                        }
                    }
                }

                // A null location or any exception leaves "geo" out rather than stopping the save;
                // when present it reads "lat,lng", e.g. "12.9,77.6".
                try {
                    val location = getLocationAsync(context)
                    if (location!= null) {
                        val latitude=location.first
                        val longitude=location.second
                        val jsonObject = JsonObject()
                        val dataToAdd = ("$latitude,$longitude")
                        jsonObject.addProperty("val", dataToAdd)
                        fNode.add("geo", jsonObject)
                    }
                }catch (e: Exception){
                    Log.i("location", "failed while fetching location ${e.message}")
                }

                // The selection is stored per site, e.g. site 5 uses the key "selected_duty_5",
                // and 0 means no duty is selected.
                val selectedDutyId =
                    sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id",0)}", 0)

                if (selectedDutyId != 0) {
                    val dutyMaster =
                        masterDao.getDutyDetailsBYId(
                            selectedDutyId,
                            sharedPreferences.getInt("site_id", 0)
                        )
                    val dutyObject = JsonObject()
                    val valObject = JsonObject()
                    valObject.add(selectedDutyId.toString(), JsonObject().apply {
                        // The name comes from data.data.f.nm.val of the duty record; if any step
                        // is missing, the null becomes the text "null" through toString.
                        addProperty("val", dutyMaster?.data?.getAsJsonObject("data")
                            ?.getAsJsonObject("f")?.getAsJsonObject("nm")?.get("val")?.asString.toString())
                    })
                    dutyObject.add("val", valObject)
                    fNode.add("duty", dutyObject)
                }

                // Added last, so it overwrites any "staff" value the form itself sent.
                fNode.add("staff", staffNode)
                Log.i("fNode After Media Add", fNode.toString())
                Log.i("jsonObject Before Save",data.toString())
                // withContext waits for the local save and for every child launch below before the
                // outer coroutine finishes.
                withContext(Dispatchers.IO) {
                    // Save the incident data to the local repository
                    incidentRepository.saveIncidentToLocal(data)
                    val lastLog = homeRepository.getLastLog()
                        lastLog?.forEach {
                            // Each of the last logs is sent in its own child coroutine: entries
                            // with sync 0 go to saveDutyInfo, and all others go to
                            // saveIncidentData.
                            launch(Dispatchers.IO) {
                                if (it.sync==0) {
                                    homeRepository.saveDutyInfo(it)
                                }else{
                                    incidentRepository.saveIncidentData(it)
                                }
                                Log.i("listener triggered", it.toString())
                            }
                        }
                }
            }
        }
    }

    fun processLogs() {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * The object must contain "typ", or the access throws to the caller; a value other than img,
     * audio or video invokes nothing.
     */
    fun handleMediaTypes(mediaInfoJson: JsonObject) {
        mediaInfo=mediaInfoJson //saving the json for further reference
        val typ = mediaInfoJson["typ"].asString
        typ?.let {
            when (it) {
                "img" -> checkCameraPermission?.invoke()
                "audio" -> checkAndRequestAudioPermission?.invoke()
                "video" -> checkAndRequestVideoPermission?.invoke()
            }
        }
    }


    /**
     * Returns the download URL, or null on any failure, including a null fileUri, which throws
     * inside the try. The progress dialog is hidden either way.
     */
    suspend fun uploadFile(fileUri: Uri?, extension: String?, type: String?): String? {
        // The object is stored at
        // gt/<site_id>/<dateFormatOfMonthAndYear()>/<device_id>_<extension>, e.g. site 5, device
        // "d1" and extension "jpg" end in "/d1_jpg".
        return withContext(Dispatchers.IO) {
               try {
                val dateOfMonth = dateFormatOfMonthAndYear()
                val storageReference =
                    FirebaseStorage.getInstance().reference.child(
                        "gt/" + sharedPreferences.getInt(
                            "site_id", 0
                        ) + "/" + dateOfMonth + "/" + sharedPreferences.getString(
                            "device_id", ""
                        ) + "_" + extension
                    )
                Log.i("storage path", "" + storageReference + fileUri)
                val metadata = StorageMetadata.Builder().setContentType(type)
                    .setContentDisposition("inline") // Set the content type and disposition
                    .build()

                Log.i("incident metadata", "uri:$fileUri,$metadata")
                // Upload file and metadata to the Firebase Storage
                val uploadTask = storageReference.putFile(fileUri!!, metadata)
                // Wait for upload task to complete
                val uploadTaskSnapshot = uploadTask.await()

                // await throws on a failed task, so most failures reach the catch below rather
                // than this else branch.
                if (uploadTaskSnapshot.task.isSuccessful) {
                    showProgressDialog.value = false
                    // Get download URL
                    val downloadUrl = storageReference.downloadUrl.await()
                    downloadUrl.toString()
                } else {
                    showProgressDialog.value = false
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showProgressDialog.value = false
                null
            }
        }
    }

    /**
     * Switches to Main because WebView's evaluateJavascript must be called on the UI thread; a
     * null WebView does nothing, and a null jsonObject is sent as the text "null".
     */
    suspend fun updateWebViewState(webViewState:WebView?,jsonObject: JsonObject?){
        withContext(Dispatchers.Main){
            // Escape the JSON so it stays a single JavaScript string literal
            val escapedJson = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
            // Backslashes are doubled before quotes are escaped; reversing the order would double
            // the backslashes just added. Example: {"a":"it's"} becomes setData('{"a":"it\'s"}').
            val callVuePayload = """
                setData('$escapedJson')
            """.trimIndent()
            Log.i("storage json",jsonObject.toString())
            webViewState?.evaluateJavascript(callVuePayload) { value ->
                Log.i("IncidentScreen", "JavaScript result after setting data: $value")
            }
        }
    }
}
