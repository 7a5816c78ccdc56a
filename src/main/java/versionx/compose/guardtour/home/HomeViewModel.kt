/*
 * Holds the home-screen state of a guard-tour app. It mirrors the Firebase Realtime Database nodes
 * sync/<site_id>/app/gt_chkpt, gt_log and gt into StateFlows and the local master table, and it
 * drives a WebView page through evaluateJavascript calls. A scan takes this path: startScanning,
 * then sendLocCoordinates and getCurrLocation, then ScanResultCollector, then
 * callJavaScriptFunction, which either loads a checklist or goes to handleWebViewPost, then
 * callScannedCheckpoint and scanCheckpoint, and finally saveScannedCheckpoint. Almost every query
 * and path is keyed by site_id in SharedPreferences, and the selected duty is stored under
 * selected_duty_<site_id>. The UI must set webView and context before scans or JavaScript calls;
 * otherwise those steps are skipped. init attaches the listeners and starts the collectors, and
 * onCleared detaches the listeners.
 */
package versionx.compose.guardtour.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.widget.Toast

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

import org.json.JSONObject

import versionx.compose.guardtour.Activity.MediaDetails
import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.data.Login.form.FormRepository
import versionx.compose.guardtour.data.Login.home.HomeRepository
import versionx.compose.guardtour.data.Login.incident.IncidentRepository
import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.dao.CheckpointDao
import versionx.compose.guardtour.database.dao.CheckpointDataDao
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.FieldDao
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao._updateDataDao
import versionx.compose.guardtour.database.dao._userDao
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.Checkpoint
import versionx.compose.guardtour.database.model.CheckpointData
import versionx.compose.guardtour.database.model.Duty
import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.utils.DutyStorage
import versionx.compose.guardtour.utils.LogoutUIEvent
import versionx.compose.guardtour.utils.dateFormatOfMonthAndYear

/**
 * Hilt injects every dependency. Properties marked internal can be reached from anywhere in the
 * module, while private ones stay inside this class. Several methods pass this@HomeViewModel to
 * helpers so that those helpers work on the same state.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val sharedPreferences: SharedPreferences,
    private val loginRepository: LoginRepository,
    internal val dutyDao: DutyDao,
    internal val checkpointDao: CheckpointDao,
    internal val fileDao: FileDao,
    internal val formRepository: FormRepository,
    private val appUpdateManager: AppUpdateManager,
    internal val updateDataDao: _updateDataDao,
    private val checkpointDataDao: CheckpointDataDao,
    internal val fieldDao: FieldDao,
    internal val homeRepository: HomeRepository,
    internal val apiService: ApiService,
    internal val userDao: _userDao,
    internal val incidentRepository: IncidentRepository,
    internal val masterDao: masterDao,

    ) : ViewModel() {

    /**
     * The listener and the reference it was added to are kept as a pair, so the same listener can
     * later be removed from the same reference. Both are null while nothing is attached.
     */
    private var checkpointListener: ValueEventListener? = null
    private var checkpointReference: DatabaseReference? = null
    /**
     * This pair is managed the same way for the gt_log node, by syncCheckpointlogData and
     * onCleared.
     */
    private var logListener: ValueEventListener? = null
    private var logReference: DatabaseReference? = null


    /**
     * This is the page that every checkpoint and scan script is sent to. Each use goes through ?.
     * or a null check, so script calls made before the UI assigns it do nothing.
     */
    var webView: WebView? = null
    /**
     * These permission callbacks are set by the UI and invoked only from handleMediaTypes. When
     * one is null, that media request does nothing.
     */
    var checkCameraPermission: (() -> Unit)? = null
    var checkAndRequestVideoPermission: (() -> Unit)? = null
    var checkAndRequestAudioPermission: (() -> Unit)? = null
    /**
     * This is a separate WebView from webView. It is only assigned through setFormWebView, which
     * also publishes it to webViewState.
     */
    private var _formWebView: WebView? = null
    val formWebView: WebView?
        get() = _formWebView
    /**
     * This context is used for the Toasts in callScannedCheckpoint and showToast. setContext and
     * callJavaScriptFunction both overwrite it.
     */
    private var _context: Context? = null
    val context: Context?
        get() = _context
    /**
     * Stores the last media request given to handleMediaTypes, so it is still available after that
     * method returns.
     */
    var mediaInfo: JsonObject? = null
    var fNodeData: JsonObject? = null
    /**
     * These are written by callJavaScriptFunction. _filePath is only replaced when a non-null path
     * arrives, so a null keeps the previous path.
     */
    internal var _time: Long = 0L
    internal var _filePath: String = ""
    /**
     * Holds the raw text of the last scan. startScanning writes it, callJavaScriptFunction splits
     * it on "|", and callScannedCheckpoint passes it to scanCheckpoint.
     */
    internal var scannedDataFromQr: String? = null
    /**
     * Counts consecutive empty results from scanCheckpoint. It is reset to 0 after a usable result
     * or after maxRetries is reached.
     */
    private var retryCount = 0

    /**
     * Both values are set together in callJavaScriptFunction from the first form entry of the
     * scanned checkpoint.
     */
    var chklistFormId = ""
    var chkListNm = ""
    val filePath: String
        get() = _filePath


    /**
     * The getter returns the mutable flow itself, so code holding dutyLogs can assign to it as
     * well.
     */
    private val _dutyLogs = MutableStateFlow<List<Duty>>(emptyList())
    val dutyLogs: MutableStateFlow<List<Duty>> get() = _dutyLogs

    internal val _dutysData = MutableStateFlow<List<master>>(emptyList())
    val dutysData: MutableStateFlow<List<master>> get() = _dutysData

    /**
     * Written only by the gt_chkpt listener. It keeps just the checkpoints whose duty id is in
     * DutyStorage.
     */
    internal val _checkpoints = MutableStateFlow<List<Checkpoint>>(emptyList())
    val checkpoints: StateFlow<List<Checkpoint>> = _checkpoints

    /**
     * Several writers replace this list: the gt_chkpt listener (unfiltered),
     * getChkptsForSelectedDuty and selectedDutyDetails. The last write wins.
     */
    private val _chkpts = MutableStateFlow<List<master>>(emptyList())
    val chkpts: StateFlow<List<master>> = _chkpts

    private val _checkpointsData = MutableStateFlow<List<CheckpointData>>(emptyList())
    val checkpointsData: MutableStateFlow<List<CheckpointData>> get() = _checkpointsData

    internal val _selectedDuty = MutableStateFlow<Duty?>(null)
    val selectedDuty: StateFlow<Duty?> = _selectedDuty

    /**
     * Holds the master row of the selected duty. It is set to null when loading that row throws.
     */
    private val _selectedDutyJson = MutableStateFlow<JsonObject?>(null)
    val selectedDutyJson: StateFlow<JsonObject?> get() = _selectedDutyJson

    internal val _payload = MutableLiveData<JsonObject>()
    val payload: LiveData<JsonObject> get() = _payload
    /**
     * handleWebViewPost sets this to false before scanCheckpoint runs.
     */
    internal val _showWebViewDialog = MutableStateFlow(false)
    var showWebViewDialog: StateFlow<Boolean> = _showWebViewDialog

    /**
     * LiveData.setValue must run on the main thread, so setFormWebView has to be called from
     * there.
     */
    private val _webViewState = MutableLiveData<WebView>()
    val webViewState: LiveData<WebView> get() = _webViewState

    /**
     * Set by checkForUpdates from the Play update check. It stays false if that check fails.
     */
    private val _updateAvailable = MutableStateFlow(false)
    val updateAvailable: StateFlow<Boolean> get() = _updateAvailable


    private val _currentRnd = MutableStateFlow(0)
    val currentRnd: StateFlow<Int> get() = _currentRnd

    private val _lastScanned = MutableStateFlow("")
    val lastScanned: StateFlow<String> = _lastScanned


    /**
     * Returns true when the receiver is null or equal to other. For example,
     * null.isNullOrEqual("a") is true, "a".isNullOrEqual("a") is true, and "a".isNullOrEqual("b")
     * is false. Being a member extension, it can only be called where a HomeViewModel is in scope.
     */
    internal fun String?.isNullOrEqual(other: String?): Boolean = this == null || this == other

    /**
     * Holds the latest scanned text, written in startScanning before the location step.
     */
    private val _scannedResult = MutableStateFlow<String?>(null)
    val scannedResult: StateFlow<String?> get() = _scannedResult

    /**
     * With maxRetries at 4, scanCheckpoint is tried four times in total. After failures 1 to 3
     * retryCount is still below 4, so it retries; after the fourth failure the user gets the
     * "Please scan again" toast.
     */
    val cameraPreview = mutableStateOf(false)
    private val maxRetries = 4

    // State to track if the progress dialog is visible
    var showProgressDialog = mutableStateOf(false)

    /**
     * The media dialog flags and details are internal so that the rest of the module can drive the
     * dialog; the UI only sees read-only StateFlows.
     */
    internal val _showMediaDialog = MutableStateFlow(false)
    val showMediaDialog: StateFlow<Boolean> = _showMediaDialog.asStateFlow()

    internal val _mediaDetails = MutableStateFlow<MediaDetails?>(null)
    val mediaDetails: StateFlow<MediaDetails?> = _mediaDetails.asStateFlow()


    /**
     * Everything here starts when the ViewModel is constructed. The Firebase paths and Room
     * queries use the site_id read at that moment.
     */
    init {
        // Attaches the gt_log listener, but only when last_duty_sync_time is non-zero.
        syncCheckpointlogData()
        startCheckpointListener()
        getDutysMasterData()
        getFormDetails()
        checkForUpdates()
        getAllCheckpoints()

        // Loads the stored selected duty and its checkpoints, if a duty was selected for this
        // site.
        getChkptsForSelectedDuty()
        getDutyLogsFromLocal()
        // Re-checks the signed-in mobile when the site's staff record changes (sync/<site_id>/app/mod).
        viewModelScope.launch { loginRepository.syncStaff() }
    }


    /**
     * Returns "" when the key is absent, because "" is the default passed to getString.
     */
    internal fun getSharedPreferenceValue(key: String): String {
        return "${sharedPreferences.getString(key, "")}"
    }

    /**
     * selected_duty is stored per site. For example, with site_id 12 the key read is
     * "selected_duty_12". It returns 0 when no duty has been chosen.
     */
    internal fun getSharedPreferenceIntValue(key: String): Int {
        if (key == "selected_duty") {
            val customKey = key + "_" + sharedPreferences.getInt("site_id", 0)
            return sharedPreferences.getInt(customKey, 0)
        }
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * Reads and logs the current site's duty rows, then returns a fixed status message.
     */
    suspend fun fetchSiteDutyData(): String {
        val sid = sharedPreferences.getInt("site_id", 0)
        val masterData = masterDao.getDutyData(sid)
        Log.i("masterData", "$masterData")
        return withContext(Dispatchers.IO) {
            "Checkpiont data finished fetching"
        }
    }


    /**
     * Performs the same lookup as getSharedPreferenceIntValue. createUserPayload and
     * createBizPayload use this version.
     */
    internal fun getSharePreferenceIntValue(key: String): Int {
        if (key == "selected_duty") {
            val customKey = key + "_" + sharedPreferences.getInt("site_id", 0)
            return sharedPreferences.getInt(customKey, 0)
        }
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * Its default is true, so SCAN_ALL_CHKPTS counts as on until it is stored as false.
     */
    internal fun getSharePreferencescanBooleanValue(key: String): Boolean {
        return sharedPreferences.getBoolean(key, true)
    }

    /**
     * Its default is false, so GEO_TAG and SEQ_SCAN count as off until they are stored.
     */
    internal fun getSharePreferenceBooleanValue(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    internal fun getIntSharedPreferencesValue(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }


    /**
     * Hands the site JSON to LoginRepository, which stores it. Nothing in this class re-attaches
     * the listeners afterwards.
     */
    fun switchSite(siteData: JsonObject) {
        loginRepository.storeFirstSiteInSharedPreferences(siteData)
    }

    private val _siteList = mutableStateOf<List<master>>(emptyList())
    val siteList: State<List<master>> = _siteList

    /**
     * Loads the rows with mod "site" into Compose state. viewModelScope runs on the main
     * dispatcher, so the state is assigned there.
     */
    fun loadAllSites() {
        viewModelScope.launch {
            val sites = masterDao.getSitesByMod("site")
            _siteList.value = sites
        }
    }

    fun setContext(context: Context) {
        _context = context
    }


    /**
     * A "flg" key takes precedence and always asks for camera permission. Otherwise field.typ
     * chooses the callback: "video", "audio" or "img". Any other typ, or a request with neither
     * key, only stores mediaInfo.
     */
    fun handleMediaTypes(mediaInfoJson: JsonObject) {
        mediaInfo = mediaInfoJson
        Log.i("media Json", "$mediaInfo")
        var type = ""

        if (mediaInfoJson.has("flg")) {
            checkCameraPermission?.invoke()

        } else if (mediaInfoJson.has("field")) {
            val field = mediaInfoJson.getAsJsonObject("field")
            type = field.get("typ").asString

            when (type) {
                "video" -> {
                    checkAndRequestVideoPermission?.invoke()
                }

                "audio" -> {
                    checkAndRequestAudioPermission?.invoke()
                }

                "img" -> {
                    checkCameraPermission?.invoke()
                }
            }
        }
    }


    /**
     * A stored id of 0 means no duty is selected, so nothing is loaded. If a query throws, only
     * selectedDutyJson is reset; any earlier _chkpts list is left in place.
     */
    private fun getChkptsForSelectedDuty() {
        val customKey =
            "selected_duty" + "_" + sharedPreferences.getInt("site_id", 0)
        val selectedDutyId = sharedPreferences.getInt(customKey, 0)
        if (selectedDutyId != 0) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val dutyData = masterDao.getDutyDataById(
                        selectedDutyId,
                        sharedPreferences.getInt("site_id", 0)
                    )
                    _selectedDutyJson.value = dutyData

                    val chkptsData = masterDao.getCheckpointsForDuty(
                        selectedDutyId,
                        sharedPreferences.getInt("site_id", 0)
                    )

                    _chkpts.value = chkptsData

                } catch (e: Exception) {
                    Log.e("DutyData", "Error fetching duty data: ${e.message}")
                    _selectedDutyJson.value = null
                }
            }
        }
    }


    fun saveToSharedPreference(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }


    /**
     * The flow from masterDao is collected on IO for as long as viewModelScope lives. Each
     * emission goes to DutyLogsCollector.
     */
    private fun getDutyLogsFromLocal() {
        viewModelScope.launch(Dispatchers.IO) {
            val dutyLogsFlow =
                masterDao.getAllDutyData(sharedPreferences.getInt("site_id", 0))
            dutyLogsFlow.collect(DutyLogsCollector(this@HomeViewModel))
        }
    }


    /**
     * Any existing listener is removed first, so only one gt_chkpt listener is attached at a time.
     * Each update rebuilds both lists from the whole snapshot and replaces the flows, rather than
     * merging into them.
     */
    private fun startCheckpointListener() {
        stopCheckpointListener()
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val databasePath = sharedPreferences.getInt("site_id", 0)
        checkpointReference = firebaseDatabase
            .getReference("sync").child("$databasePath").child("app").child("gt_chkpt")
        checkpointListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                viewModelScope.launch(Dispatchers.IO) {
                    val checkpoints = mutableListOf<Checkpoint>()


                    val chkptsData = mutableListOf<master>()

                    // The duty ids are read once per update. For example, if they contain "7", a
                    // checkpoint with dutyId 7 is kept and one with dutyId 8 is dropped from
                    // _checkpoints.
                    var dutyIds =
                        DutyStorage.getDutyIds()
                    snapshot.children.forEach { childSnapshot ->
                        try {

                            // Each child is parsed twice, once as a Checkpoint and once as a
                            // master row. If parsing throws, that child is logged and skipped, and
                            // the other children still go through.
                            val parsedCheckpoint = childSnapshot.getValue(Checkpoint::class.java)
                            val parsedChkpt = childSnapshot.getValue(master::class.java)
                            parsedCheckpoint?.let { checkpoint ->
                                if (checkpoint.dutyId.toString() in dutyIds) {
                                    checkpoints.add(checkpoint)
                                }
                            }
                            parsedChkpt?.let { chkpt ->
                                chkptsData.add(chkpt)
                            }
                        } catch (e: Exception) {
                            Log.e("Firebase", "Parsing error: ${e.message}")
                        }
                    }

                    _checkpoints.value = checkpoints
                    _chkpts.value = chkptsData
                    // The raw snapshot is passed on as well, not just the parsed lists.
                    syncCheckpoints(snapshot, this@HomeViewModel)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Log.e("Firebase", "Checkpoint sync cancelled: ${error.message}")
            }
        }

        checkpointListener?.let {
            checkpointReference?.addValueEventListener(it)
        }
    }

    /**
     * When nothing is attached, the let block is skipped and both fields are simply set to null.
     */
    private fun stopCheckpointListener() {
        checkpointListener?.let {
            checkpointReference?.removeEventListener(it)
        }
        checkpointListener = null
        checkpointReference = null
    }


    private fun getAllCheckpoints() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                checkpointDao.getAllChkpts()
            }
        }
    }


    /**
     * Only UPDATE_AVAILABLE sets true. Every other availability state sets false.
     */
    private fun checkForUpdates() {
        val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            _updateAvailable.value =
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
        }

    }


    private fun getFormDetails() {
        viewModelScope.launch {
            // The flow stays collected until viewModelScope is cancelled; emitted values go to
            // FormDetailsCollector.
            homeRepository.listenSyncNodeForRespective("frm_gt_incident").collect(FormDetailsCollector(this@HomeViewModel))
        }

    }


    /**
     * logOut is launched on IO and not awaited, so navigation to login happens straight away,
     * while logout may still be running.
     */
    internal fun onUIEvents(onEvent: LogoutUIEvent, appNavigationActions: AppNavigationActions) {
        when (onEvent) {
            is LogoutUIEvent.OnSignOutEvent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    loginRepository.logOut()
                }

                appNavigationActions.navigateToLogin()
            }
        }
    }


    /**
     * Returns the launched Job. The gt_duty collection runs on IO until viewModelScope is
     * cancelled.
     */
    fun getDutysMasterData() = viewModelScope.launch(Dispatchers.IO) {
        // Same pattern for "gt_duty": collected for the ViewModel's lifetime, with values
        // passed to DutysMasterDataCollector.
        homeRepository.listenSyncNode("gt_duty").collect(DutysMasterDataCollector(this@HomeViewModel))
    }


    /**
     * A last_duty_sync_time of 0 means no duty sync has been recorded, so no gt_log listener is
     * attached.
     */
    internal fun syncCheckpointlogData() {
        val lastSyncTime = sharedPreferences.getLong("last_duty_sync_time", 0L)
        if (lastSyncTime != 0L) {
            val firebaseDatabase = FirebaseDatabase.getInstance()
            val databasePath = sharedPreferences.getInt("site_id", 0)

            val databaseReference = firebaseDatabase
                .getReference("sync").child("$databasePath").child("app").child("gt_log")

            // The path is sync/<site_id>/app/gt_log, using the site_id read at this moment. An
            // earlier listener is removed first, so at most one stays attached.
            logListener?.let { logReference?.removeEventListener(it) }
            logReference = databaseReference
            logListener = databaseReference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    viewModelScope.launch(Dispatchers.IO) {
                        val duties = mutableListOf<Duty>()

                        snapshot.children.forEach { dataSnapshot ->
                            try {
                                // Each child is expected to have the shape
                                // {row:{duty:{id,nm,gap,etm,stm,rnd}}}. If any of these layers is
                                // missing or is not a map, that child is skipped.
                                val logsMap =
                                    dataSnapshot.getValue(object : GenericTypeIndicator<MutableMap<String, Any>>() {})
                                        ?: return@forEach

                                val row = logsMap["row"] as? MutableMap<String, Any> ?: return@forEach


                                val dutyMap = row["duty"] as? MutableMap<String, Any> ?: return@forEach

                                val duty = Duty(
                                    id = dutyMap["id"].toString().toDouble().toInt(),
                                    nm = dutyMap["nm"].toString(),
                                    gap = dutyMap["gap"].toString().toDouble().toInt(),
                                    etm = dutyMap["etm"].toString(),
                                    stm = dutyMap["stm"].toString(),
                                    rnd = dutyMap["rnd"].toString().toDouble().toInt(),
                                    dutyId = dutyMap["id"].toString().toDouble().toInt()
                                )
                                duties.add(duty)

                            } catch (e: Exception) {
                                Log.e("Firebase", "Parsing error: ${e.message}")
                            }
                        }
                        // The raw snapshot is what gets handed on to syncCheckpointLogData.
                        syncCheckpointLogData(snapshot, this@HomeViewModel)
                    }
                }

                // Cancellation of the gt_log listener is ignored and not logged.
                override fun onCancelled(error: DatabaseError) {}
            })
        }
    }

    /**
     * Makes a one-time read of sync/<site_id>/app/gt. Each child key is a type name and each
     * grandchild is one master row. The "any" node is skipped. Rows that fail to parse become null
     * and are dropped. Any exception from the read or the inserts ends the whole sync and is
     * logged.
     */
    internal suspend fun syncDutyMasterData() {
        try {
            val firebaseDatabase = FirebaseDatabase.getInstance()
            val databasePath = sharedPreferences.getInt("site_id", 0)

            val databaseReference = firebaseDatabase
                .getReference("sync").child("$databasePath").child("app").child("gt")

            val snapshot = databaseReference.get().await()
            withContext(Dispatchers.IO) {
                snapshot.children.forEach { dataSnapshot ->
                    val nodeKey = dataSnapshot.key ?: return@forEach
                    if (nodeKey == "any") {
                        return@forEach
                    }


                    val nodeRows = dataSnapshot.children.mapNotNull {
                        try {
                            it.getValue(master::class.java)
                        } catch (e: Exception) {
                            Log.e("syncdutyMasterData processing error:", "${e.message}")
                            null
                        }
                    }
                    // Rows are inserted oldest first by dt.
                    val sortedRows = nodeRows.sortedBy { it.dt }


                    // Site rows are keyed by their own id. A site with id 12 is looked up as (12,
                    // 12) and stored with id 12, sid 12 and typ "site". Its pId comes from the
                    // existing local row, or 0 if there is none.
                    if (nodeKey == "site") {
                        sortedRows.forEach { site ->
                            val localData = masterDao.getChkptDetailsBYId(
                                site.id,
                                site.id
                            )
                            val masterData = master(
                                id = site.id,
                                refId = site.refId,
                                dt = site.dt,
                                typ = nodeKey,
                                pId = localData?.pId ?: 0,
                                data = site.data,
                                sid = site.id
                            )
                            masterDao.insert(masterData)
                        }
                    }
                    withContext((Dispatchers.IO)) {
                        // Rows of type "chkpt" are not inserted here. The other types are stored
                        // under the current site_id.
                        if (nodeKey != "site" && nodeKey != "chkpt") {
                            sortedRows.forEach { check ->
                                Log.i("check", "$check")
                                val localData = masterDao.getChkptDetailsBYId(
                                    check.id,
                                    sharedPreferences.getInt("site_id", 0)
                                )

                                // When a local row already exists, its id and pId are kept, while
                                // refId, data and dt come from Firebase.
                                val masterData = master(
                                    id = localData?.id ?: check.id,
                                    refId = check.refId,
                                    sid = sharedPreferences.getInt("site_id", 0),
                                    typ = nodeKey,
                                    pId = localData?.pId ?: 0,
                                    data = check.data,
                                    dt = check.dt
                                )
                                masterDao.insert(masterData)
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            Log.e("SyncDuty", "Error syncing duty master data: ${e.message}")
        }
    }


    /**
     * Loads the duty and its checkpoints from Room, then builds the page input from the duty, user
     * and business JSON. On the main thread, renderCheckpoints and then activateDuty run inside
     * one post, in that order. The checkpoint JSON is embedded inside single quotes in the script.
     */
    fun updateChkptData(dutyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val dutyJson = masterDao.getDutyDataById(
                dutyId.toInt(),
                sharedPreferences.getInt("site_id", 0)
            )
            val chkpts = masterDao.getCheckpointsForDuty(
                dutyId.toInt(),
                sharedPreferences.getInt("site_id", 0)
            )
            val usr_json = createUserPayload()
            val biz_json = createBizPayload()
            val construct_chkpt_json = createChkptsJson(dutyJson, usr_json, biz_json, chkpts)
            Log.i("construct checkpointJson ", "$construct_chkpt_json")

            withContext(Dispatchers.Main) {
                if (webView != null) {
                    webView?.post {
                        webView?.evaluateJavascript("renderCheckpoints('$construct_chkpt_json')", null)
                        webView?.evaluateJavascript("activateDuty($dutyId)", null)
                    }
                }
            }
        }
    }

    /**
     * Each scanned value is stored in both _scannedResult and scannedDataFromQr before the
     * location step starts. A location result that is null or contains "Error:" stops that scan
     * there. Inside the callback, it is still the scanned text.
     */
    fun startScanning(context: Context) {
        Log.i("checkpoint data1", "${DutyStorage.checkpointMap.toMap()}")
        viewModelScope.launch(Dispatchers.IO) {


            loginRepository.startScanning().collect {
                _scannedResult.value = it
                scannedDataFromQr = it
                Log.i("data from scanning", it)
                sendLocCoordinates(context) { result ->

                    if (result != null) {
                        if (result.contains("Error:")) {

                            Log.e(
                                "JavaScript Error",
                                "Javascript error " + "$result"
                            )
                        } else {
                            Log.i("JavaScript Result:", "$result")

                            // The page has the location. The scanned text goes on through
                            // ScanResultCollector: decryption, then the guard photo or the
                            // checkpoint lookup and checklist, then scanCheckpoint.
                            viewModelScope.launch { ScanResultCollector(this@HomeViewModel, context).emit(it) }
                        }
                    } else {
                        Log.e("JavaScript Result", "No Result")
                    }

                }
            }
        }

    }

    /**
     * The location is formatted as "lat,lng", for example "12.97,77.59", and passed to
     * getCurrLocation as a JavaScript string. onComplete receives the script's result. If webView
     * is null, nothing is evaluated and onComplete is never called. A null location or an
     * exception shows a dialog on the main thread and passes null.
     */
    private fun sendLocCoordinates(context: Context, onComplete: (String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val location = getLocationAsync(context)
                if (location != null) {
                    val latitude = location.first
                    val longitude = location.second
                    val locObject = "$latitude,$longitude"
                    Log.i("locobject", "$locObject")

                    webView?.let {
                        it.post {
                            webView?.evaluateJavascript("getCurrLocation('$locObject')") { result ->
                                if (result != null) {
                                    if (result.contains("Error:")) {
                                        val error = "JavaScript Error: $result"

                                        println(error)

                                    } else {
                                        val message = "JavaScript result: $result"


                                        println(message)
                                    }
                                } else {
                                    println("JavaScript call returned no result")

                                }
                                onComplete(result)
                            }
                        }
                    }
                } else {
                    Log.i("exception", "Location is null")
                    withContext(Dispatchers.Main) { ShowLocationNotFoundDialog(this@HomeViewModel).run() }
                    onComplete(null)
                }
            } catch (e: Exception) {
                Log.i("exception", "Error occurred: ${e.message}")
                withContext(Dispatchers.Main) { ShowLocationErrorDialog(this@HomeViewModel, e).run() }
                onComplete(null)

            }
        }

    }


    /**
     * Builds {"data":{"payload":{"dutyid":<id>,"sids":[...]}}}. sids comes from the site_ids JSON
     * array. When that key is absent, Gson stores sids as JSON null. The request is then sent by
     * lastDutyLogSync on IO.
     */
    fun getLastDutyLog(dutyId: Int, lastDutySyncTime: Long) {
        val sitesListFromSharedPref = sharedPreferences.getString("site_ids", null)
        val siteIdsArray = sitesListFromSharedPref?.let { JsonParser.parseString(it).asJsonArray }


        val reqPayload = JsonObject().apply {
            add("data", JsonObject().apply {
                add("payload", JsonObject().apply {
                    add("dutyid", JsonPrimitive(dutyId))
                    add("sids", siteIdsArray)
                })
            })
        }
        viewModelScope.launch(Dispatchers.IO) {
            lastDutyLogSync(reqPayload, dutyId, lastDutySyncTime)
        }
    }


    /**
     * Identifies the device user to the page. staff_id, site_id and biz_id fall back to 0 when
     * they are not stored, and src is always "and".
     */
    fun createUserPayload(): JsonObject {

        return JsonObject().apply {
            addProperty("nm", getSharedPreferenceValue("user_nm"))
            addProperty("id", getSharePreferenceIntValue("staff_id"))
            addProperty("devid", getSharedPreferenceValue("device_id"))
            addProperty("sid", getSharePreferenceIntValue("site_id"))
            addProperty("bid", getSharePreferenceIntValue("biz_id"))
            addProperty("src", "and")
        }
    }


    /**
     * Unlike most builders here, this returns an org.json JSONObject. thr must hold JSON text: an
     * empty value becomes {}, while text that is not valid JSON makes the JSONObject constructor
     * throw. The boolean settings are sent as 1 or 0, so misChkpt is 1 when SCAN_ALL_CHKPTS is
     * unset.
     */
    fun createBizPayload(): JSONObject {
        val thrJsonString = getSharedPreferenceValue("thr")
        val thrJson = if (thrJsonString.isNotEmpty()) JSONObject(thrJsonString) else JSONObject()

        return JSONObject().apply {
            put("geoTag", if (getSharePreferenceBooleanValue("GEO_TAG")) 1 else 0)
            put("thr", thrJson)
            put("geoDis", getSharePreferenceIntValue("GEO_DISTANCE"))
            put("seqScan", if (getSharePreferenceBooleanValue("SEQ_SCAN")) 1 else 0)
            put(
                "misChkpt",
                if (getSharePreferencescanBooleanValue("SCAN_ALL_CHKPTS")) 1 else 0,
            )

        }
    }

    /**
     * Builds the same data.payload.dutyid shape as getLastDutyLog, but without sids.
     */
    private fun createDutyPayload(dutyId: Int): JsonObject {
        return JsonObject().apply {
            add("data", JsonObject().apply {
                add("payload", JsonObject().apply {
                    add("dutyid", JsonPrimitive(dutyId))
                })
            })

        }
    }

    /**
     * Undoes the JSON encoding of a string returned by JavaScript. The input "{\"id\":5}", with
     * its outer quotes, becomes {"id":5}. It returns null for anything that cannot be parsed as an
     * object.
     */
    fun parseCheckpointData(jsonString: String): JsonObject? {
        return try {
            val cleanedJson = jsonString
                .removeSurrounding("\"") // Remove surrounding quotes if present
                .replace("\\\"", "\"")  // Replace escaped quotes with standard quotes
            JsonParser.parseString(cleanedJson)
                .asJsonObject // Parse the cleaned string into a JsonObject

        } catch (e: Exception) {
            Log.e("JSON", "Error parsing checkpoint data: ${e.message}")
            null
        }
    }

    fun setFormWebView(webView: WebView) {
        _formWebView = webView
        _webViewState.value = webView
    }

    /**
     * A call with only a script resolves to this overload, because Kotlin prefers the candidate
     * that needs no default arguments. The script then runs on the main dispatcher.
     */
    fun evaluateJavascript(script: String) {
        viewModelScope.launch(Dispatchers.Main) {
            webView?.evaluateJavascript(script, null)
        }
    }

    /**
     * This overload calls the WebView on the caller's thread, so it must be called from the main
     * thread. The callback receives the script's JSON-encoded result.
     */
    fun evaluateJavascript(script: String, callback: ((String?) -> Unit)? = null) {
        webView?.evaluateJavascript(script) { result ->

            callback?.invoke(result)

        }
    }


    fun getTime(): Long {
        return _time
    }


    /**
     * Runs on the main thread. The text after the first "|" in the scan is the checkpoint id:
     * "x|42|y" gives 42, while "x" or "x|abc" gives null and shows the invalid-checkpoint toast.
     * The id is then looked up in Room for the current site. A checkpoint whose f node has no frm
     * goes straight to handleWebViewPost(null). Otherwise only the first frm.val entry is used;
     * its key is the checklist form id and its inner val is the checklist name.
     */
    suspend fun callJavaScriptFunction(
        context: Context, time: Long, filePath: String?
    ) {
        withContext(Dispatchers.Main) {
            val scannedData = scannedDataFromQr.orEmpty()
            _context = context
            _time = time
            if (filePath != null) {
                _filePath = filePath
            }

            // Fetch checkpoint ID from scanned data
            val checkpointId = scannedData.split("|").getOrNull(1)?.toIntOrNull()
            Log.i("chkptid", "$checkpointId")
            if (checkpointId == null) {
                Log.e("HomeViewModel", "Error: ID is null, cannot fetch checkpoint details")
                withContext(Dispatchers.Main) {
                    ShowInvalidCheckpointToast(context).run()
                }
                return@withContext
            }

            // Fetch checkpoint details from the local database
            val checkpointDetailsChkpts = masterDao.getChkptDetailsBYId(checkpointId,sharedPreferences.getInt("site_id",0))


            if (checkpointDetailsChkpts == null) {
                withContext(Dispatchers.Main) {
                    ShowInvalidCheckpointMessageToast(context).run()
                }
                return@withContext
            }

            // Parse the checkpoint data
            val jsonObject = Gson().fromJson(checkpointDetailsChkpts.data, JsonObject::class.java)



            val fNode = jsonObject.getAsJsonObject("f")
            val frm = fNode.getAsJsonObject("frm")

            if (frm == null) {
                handleWebViewPost(null)
                return@withContext
            }

            val frmIdObject = frm.getAsJsonObject("val") ?: return@withContext
            val frmEntrySet = frmIdObject.entrySet()

            if (frmEntrySet.isEmpty()) return@withContext

            // Process the first form entry only
            val firstFrmId = frmEntrySet.first()
            val valValue = firstFrmId.value.asJsonObject.get("val").asString
            Log.i("frmId","Key: ${firstFrmId.key}, Value: $valValue")

            // Asks the repository for the checklist's field data before the names are stored.
            formRepository.getformFieldData("chklist", firstFrmId.key)
            // Both values are set before SendFirstFieldToWebView is launched, so that call can read them.
            chkListNm = valValue
            chklistFormId = firstFrmId.key
            viewModelScope.launch(Dispatchers.IO) {
                   SendFirstFieldToWebView(this@HomeViewModel, firstFrmId).run()
            }
        }
    }


    /**
     * Starts one child coroutine per log. When there is more than one log, the starts are 100 ms
     * apart; for example, three logs start at about 0, 100 and 200 ms. Each one then runs without
     * waiting for the others. A null result from getLastLog does nothing.
     */
    fun processLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = homeRepository.getLastLog() ?: return@launch

            data.forEach { log ->
                launch(Dispatchers.IO) {
                    syncLogItem(log,this@HomeViewModel)
                }
                // Space out the launches when there is more than one log
                if (data.size > 1) {
                    delay(100)
                }
            }
        }
    }


    /**
     * This is the common entry point for scanCheckpoint, both after a checklist is filled in and
     * for checkpoints without a form, which pass null.
     */
    fun handleWebViewPost(chklist_data: JsonObject?) {
        _showWebViewDialog.value = false
        callScannedCheckpoint(chklist_data)
    }

    //Handle media based on the media data
    fun handleMediaData(jsonObject: JsonObject) {
        viewModelScope.launch {
            processMediaData(jsonObject)
        }
    }


    /**
     * The script's result comes back JSON-encoded, so the cleanup strips the outer quotes and
     * unescapes \", \\ and \'. Null or "null" counts as a failed attempt, and the whole post runs
     * again with the same checklist data. Only the exact msg "Scanned Successfully" goes on to
     * renderCheckpoints, the stored copy and saveScannedCheckpoint. Every other msg is only shown
     * as a toast.
     */
    private fun callScannedCheckpoint(chklist_data: JsonObject?) {
        Log.i("chklistData", "$chklist_data")
        viewModelScope.launch(Dispatchers.Main) {
            webView?.let {
                it.post {
                    Log.i("scanned Data before", "$scannedDataFromQr")
                    // Pass the scanned text as an escaped JS string literal
                    val escapedScannedData = JSONObject.quote(scannedDataFromQr.toString())
                    webView?.evaluateJavascript("scanCheckpoint($escapedScannedData)") { result ->
                        Log.i("scanned Data after", "$scannedDataFromQr")
                        if (result != null && result != "null") {
                            retryCount = 0
                            val cleanedResult = result.removeSurrounding("\"")
                                .replace("\\\"", "\"")
                                .replace("\\\\", "\\")
                                .replace("\\'", "'")
                                .trim()

                            val parsedResult = JsonParser.parseString(cleanedResult)
                            if (parsedResult.isJsonObject) {
                                val jsonResult = parsedResult.asJsonObject
                                val msg = jsonResult["msg"].asString
                                Log.i("json from html", "$jsonResult")
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                if (msg == "Scanned Successfully") {
                                    val dataObject = jsonResult["data"].asJsonObject

                                    evaluateJavascript("renderCheckpoints($dataObject)")
                                    Log.i("renderCheckpoints10", "$dataObject")
                                    // The selected duty id plus "json", for example "7json" for
                                    // duty 7. It is overwritten on every successful scan.
                                    val setKey =
                                        "${sharedPreferences.getInt("selected_duty_" + sharedPreferences.getInt("site_id", 0), 0)}json"
                                    sharedPreferences.edit()
                                        .putString(setKey, dataObject.toString())
                                        .apply()

                                    val fNode = jsonResult["f"].asJsonObject
                                    Log.i("fnodefromjs", "$fNode")
                                    viewModelScope.launch(Dispatchers.IO) {
                                        // saveScannedCheckpoint receives the checklist data (null
                                        // for a checkpoint without a form) as its second argument.
                                        saveScannedCheckpoint(fNode, chklist_data)
                                    }

                                }
                            } else {
                                Log.e("JsonParsing", "Parsed element is not a JsonObject")
                            }
                        } else {
                            retryCount++
                            if (retryCount < maxRetries) {
                                callScannedCheckpoint(chklist_data)
                            } else {
                                retryCount = 0
                                Toast.makeText(
                                    context, "Please scan again retry${result}", Toast.LENGTH_SHORT
                                ).show()
                                Log.i("error scanning", "returnrd value:$result")
                            }

                        }

                    }
                }
            }
        }
    }


    /**
     * Maps each fieldKey to its data, or to [] when the data is null. If two options share a key,
     * the later one replaces the earlier one in the JsonObject.
     */
    fun createJsonObjectFromFieldOptions(fieldOptions: List<FieldOptions>): JsonObject {
        val jsonObject = JsonObject()
        fieldOptions.forEach { f ->
            if (f.data != null) {
                // If data is present, add it to JsonObject
                jsonObject.add(f.fieldKey, f.data)
            } else {
                // If data is null, add an empty array
                jsonObject.add(f.fieldKey, JsonArray())
            }
        }
        return jsonObject
    }


    /**
     * Launches on viewModelScope's main dispatcher, which is where callJavaScriptFunction expects
     * to do its work.
     */
    fun loadWebView(context: Context, timeStamp: Long, filePath: String?) {
        viewModelScope.launch {
            callJavaScriptFunction(context, timeStamp, filePath)
        }
    }


    /**
     * The caller stays suspended until LocationResultCallback resumes the continuation with a
     * coordinate pair or null.
     */
    suspend fun getLocationAsync(context: Context): Pair<Double, Double>? =
        suspendCoroutine { continuation ->
            getCurrentLocation(context, LocationResultCallback(continuation))
        }


    /**
     * The high-accuracy request with a 5 s interval is used to check the device's location
     * settings. setAlwaysShow(true) asks for the settings prompt to be shown every time. Only when
     * the settings check succeeds does CurrentLocationRequest get the fused client. A failed check
     * reports an error through callback. The catch covers only a SecurityException thrown while
     * the request is being set up.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(context: Context, callback: LocationCallback) {
        val fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        try {
            val locationRequest =
                com.google.android.gms.location.LocationRequest.Builder(
                    com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY,
                    5000L // 5 seconds interval
                ).build()

            val settingsRequest =
                LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                    .setAlwaysShow(true).build()
            val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)


            settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(CurrentLocationRequest(fusedLocationClient, callback))
                .addOnFailureListener {
                    callback.onLocationError("Location settings not satisfied.")
                }
        } catch (e: SecurityException) {
            callback.onLocationError("Location permission error: ${e.localizedMessage}")
        }
    }


    /**
     * data must be a JSON object with a numeric "id". The id becomes the selected duty of the
     * current site. _chkpts is cleared before the new query, so the old duty's checkpoints do not
     * stay visible meanwhile. getLastDutyLog runs even if loading fails, with the key
     * "last_master_data_sync_time" followed by the id, such as "last_master_data_sync_time7".
     */
    fun selectedDutyDetails(data: String) {
        sharedPreferences.edit().putString("selectes_duty_details", data).apply()
        val jsonObject = Gson().fromJson(data, JsonObject::class.java)
        val id = jsonObject.get("id").asInt
        sharedPreferences.edit()
            .putInt("selected_duty_" + sharedPreferences.getInt("site_id", 0), id).apply()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val dutyJson = masterDao.getDutyDataById(
                    id,
                    sharedPreferences.getInt("site_id", 0)
                )
                _selectedDutyJson.value = dutyJson
                _chkpts.value = emptyList()
                val chkptsData = masterDao.getCheckpointsForDuty(
                    id,
                    sharedPreferences.getInt("site_id", 0)
                )
                _chkpts.value = chkptsData

            } catch (e: Exception) {
                Log.e("DutyData", "Error fetching duty data: ${e.message}")
                _selectedDutyJson.value = null
            }

            getLastDutyLog(id, sharedPreferences.getLong("last_master_data_sync_time" + id, 0))

        }


    }


    /**
     * Switches to the main thread because Toasts must be shown from there. It uses the stored
     * context.
     */
    internal suspend fun showToast(message: String) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Removes both Firebase listeners so that their updates stop reaching this ViewModel's state
     * once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()

        // Removes the gt_chkpt and gt_log listeners so they stop updating this ViewModel's state.
        stopCheckpointListener()
        logListener?.let { logReference?.removeEventListener(it) }
    }


    /**
     * The object path is register/<site_id>/<date>/<device_id>_<extension>. For site 12, device d1
     * and extension jpg it is register/12/<date>/d1_jpg, so a second upload with the same
     * extension on the same day reuses that path. The method returns the download URL, or null
     * when the task fails or anything throws.
     */
    suspend fun uploadFile(
        fileUri: Uri,
        extension: String,
        type: String,
    ): String? {
        return withContext(Dispatchers.IO) {
            try {
                val formattedDateOfToday = dateFormatOfMonthAndYear()
                val storageRef: StorageReference =
                    FirebaseStorage.getInstance().reference.child("register/${sharedPreferences.getInt("site_id", 0)}/$formattedDateOfToday/${sharedPreferences.getString("device_id", "")}_$extension")

                val metadata =
                    StorageMetadata.Builder().setContentType(type).setContentDisposition("inline")
                        .build()

                Log.i("incident metadata", "uri:$fileUri")

                val uploadTask = storageRef.putFile(fileUri)
                val result = uploadTask.await()
                if (result.task.isSuccessful) {
                    showProgressDialog.value = false
                } else {
                    showProgressDialog.value = false
                    return@withContext null
                }
                val downloadUrl = storageRef.downloadUrl.await()
                return@withContext downloadUrl.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }


    // Suspend function to perform the JavaScript evaluation on the Main thread
    suspend fun updateWebViewState(webViewState: WebView?, jsonObject: JsonObject) {
        // The inner call takes its arguments in the opposite order, so it resolves to another
        // updateWebViewState overload and does not call this method again.
        withContext(Dispatchers.Main) {
            // Interact with the WebView (UI-related work on the Main thread)
            updateWebViewState(jsonObject, webViewState)
        }

    }

    /**
     * Unlike createUserPayload, this sends src as "AND" and the staff id under "userid". The ids
     * fall back to 0 when they are not stored.
     */
    internal fun createAuthJson(): JsonObject {
        return JsonObject().apply {
            addProperty("src", "AND")
            addProperty("sid", sharedPreferences.getInt("site_id", 0))
            addProperty("bid", sharedPreferences.getInt("biz_id", 0))
            addProperty("userid", sharedPreferences.getInt("staff_id", 0))
        }
    }

    /**
     * The preference edits are applied first. The database tables and DutyStorage are then cleared
     * in a coroutine on IO, so the method returns before that finishes.
     */
    fun  clearData() {
        // Clear the user-specific keys from SharedPreferences
        with(sharedPreferences.edit()) {
            remove("staff_id")
            remove("user_nm")
            // Only the current site's selected duty is removed; the keys of other sites remain.
            remove("selected_duty_" + sharedPreferences.getInt("site_id", 0))

            // Clear all keys ending with "json" case-insensitively
            val jsonKeys = sharedPreferences.all.keys.filter {
                it.endsWith("json", ignoreCase = true)
            }
            for (key in jsonKeys) {
                remove(key)
            }

            apply()
        }


        // Clear the local database tables
        viewModelScope.launch(Dispatchers.IO) {
            dutyDao.clearAll()
            checkpointDao.clearAll()
            fileDao.clearAll()
            masterDao.clearAll()
            DutyStorage.clearDutyIds()
        }
    }


}
