/*
 * Builds the home page: a full-screen WebView inside a Scaffold with a top app bar, plus dialogs
 * that appear when local or view-model flags turn true. State comes from HomeViewModel through
 * collected flows and observed LiveData. Flags kept with remember are handed to the top bar
 * actions and to the site and duty dialogs. Location, camera and audio permission launchers are
 * created here. Some are passed to the WebView factory and others are installed as callbacks on
 * the model, so a request raised elsewhere ends in a scan starting or the media dialog opening.
 * Launched effects load the list and form HTML (downloaded and cached when online, read from the
 * local copy when offline). Another effect turns each new checkpoint list into a payload built by
 * createChkptsJson and constructCheckpointJsonArray, which is then sent or shown.
 */
package versionx.compose.guardtour.home

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Debug
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.compose.runtime.collectAsState
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.composable.CameraCaptureDialog
import versionx.compose.guardtour.composable.HomeMediaRecordingDialog
import versionx.compose.guardtour.composables.DialogManager
import versionx.compose.guardtour.composables.DutyInfoDialog
import versionx.compose.guardtour.composables.ProgressDialog
import versionx.compose.guardtour.composables.SimpleAlertDialogBox
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.incident.MediaDialog
import versionx.compose.guardtour.utils.SetStatusBarColor
import versionx.compose.guardtour.utils.checkAndInstallModules
import versionx.compose.guardtour.utils.downloadHtmlContentforForm
import versionx.compose.guardtour.utils.downloadHtmlContentforList
import versionx.compose.guardtour.utils.extractMsgFromJson
import versionx.compose.guardtour.utils.getBatteryPercentage
import versionx.compose.guardtour.utils.hostUrl
import versionx.compose.guardtour.utils.isInternetAvailable
import versionx.compose.guardtour.utils.isLocationEnabled
import versionx.compose.guardtour.utils.loadLocalHtmlforForm
import versionx.compose.guardtour.utils.loadLocalHtmlforList
import versionx.compose.guardtour.utils.openPlayStoreForUpdate
import versionx.compose.guardtour.utils.requestEnableLocation
import versionx.compose.guardtour.utils.saveHtmlToLocalforForm
import versionx.compose.guardtour.utils.saveHtmlToLocalforList
import versionx.compose.guardtour.utils.showPermissionSettingsDialog

/**
 * The whole body reruns on every recomposition, except what sits inside remember, a launcher or a
 * LaunchedEffect. So the log calls, the preference reads, checkAndInstallModules and the
 * reassignment of the model's permission callbacks all run again each time any collected state
 * changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    navController: NavHostController,
    model: HomeViewModel = hiltViewModel()
) {
    // Uses the same color literal as the TopAppBar container further down, so the status bar and
    // the app bar match.
    SetStatusBarColor(Color(0xFF2071AB), false)
    // showPopupDialog, showMenu and showDutyInfoDialog are handed to HomeTopAppBarActions in the
    // top bar; showPopupDialog and submitDialog are also passed into HomeSiteContent.
    var showPopupDialog = remember { mutableStateOf(false) }
    var submitDialog = remember { mutableStateOf(false) }
    var showDutyInfoDialog = remember { mutableStateOf(false) }
    //Camera Permission
    val cameraPermissionStatus = remember { mutableStateOf(PermissionStatus.REQUESTING) }
    //Camera Permission ends
    val navigationActions = AppNavigationActions(navController = navController)
    // The context is treated as an Activity: the permission callbacks cast it to Activity and a
    // later line casts it to MainActivity, so any other host would fail with ClassCastException.
    val context = LocalContext.current
    val payload by model.payload.observeAsState()
    // Kept as a State rather than delegated; the dialog branch further down tests
    // showWebViewDialog.value == true.
    var showWebViewDialog = model.showWebViewDialog.collectAsState()
    // The State object itself, not its value, is passed to the image, video and audio upload
    // helpers, while formWebView is the unwrapped value handed to HomeDialogContent.
    val formWebViewState = model.webViewState.observeAsState()
    val formWebView by formWebViewState
    // Both HTML holders start as null until the launched effects below fill them; the list HTML
    // feeds the main WebView factory and update, and the form HTML feeds the web view dialog.
    val htmlContentForForm = remember { mutableStateOf<String?>(null) }
    val htmlContentForList = remember { mutableStateOf<String?>(null) }
    // This scope is tied to the composition and is passed to createHomeWebView; it is cancelled
    // when HomeScreen leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    val checkpoints by model.checkpoints.collectAsState()
    val chkpts by model.chkpts.collectAsState()
    val checkpointsData by model.checkpointsData.collectAsState()
    var showMenu = remember { mutableStateOf(false) }
    // The dialog's callback clears the flag, which removes DutyInfoDialog on the next
    // recomposition.
    if (showDutyInfoDialog.value) {
        DutyInfoDialog {
            showDutyInfoDialog.value = false
        }

    }
    val scannedResult by model.scannedResult.collectAsState()
    val selectedDuty by model.selectedDuty.collectAsState()
    val selectedDutyJson by model.selectedDutyJson.collectAsState()
    // The user name read here is shown by TopBarTitle in the app bar.
    val sharedUserName = model.getSharedPreferenceValue("user_nm")
    val staffId = model.getSharePreferenceIntValue("staff_id")
    var cameraPermissionGranted = remember { mutableStateOf(false) }
    var locationPermissionGranted = remember { mutableStateOf(false) }
    var coarseLocationGranted = remember { mutableStateOf(false) }
    // Keys are capture times in milliseconds as strings, and each value maps "val" to a file path.
    // Entries are added by mutating the map in place, which leaves the State value unchanged and
    // so does not by itself trigger recomposition.
    var imgSnapShotMap = remember { mutableStateOf(mutableMapOf<String, Map<String, String>>()) }
    // Used for the scan flow: granting starts scanning. After a denial, a false rationale result
    // means Android will not show the prompt again, so the user is sent to settings; a true result
    // only shows a toast.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        cameraPermissionGranted.value = isGranted

        if (isGranted) {
            model.startScanning(context)
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    android.Manifest.permission.CAMERA
                )
            ) {
                showPermissionSettingsDialog(
                    context,
                    "Camera permission is required for scanning. Please enable it in settings > Permissions and turn Camera on"
                )
            } else {
                Toast.makeText(
                    context,
                    "Camera permission is required for scanning",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    // Logged on every recomposition.
    Log.i("battery percentage", getBatteryPercentage(context).toString())
    // Chains the scan preconditions in order: fine location granted, then location services on,
    // then camera permission, then startScanning. For example, with location granted, GPS on and
    // camera not yet granted, this launches the camera request and cameraPermissionLauncher starts
    // the scan.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        locationPermissionGranted.value = isGranted
        if (isGranted) {
            // Check if location services are enabled
            if (!isLocationEnabled(context)) {
                // Stops the chain here; neither camera permission nor scanning is requested until
                // a later attempt.
                requestEnableLocation(context)
            } else {
                // Location is enabled, now check for camera permission
                if (!cameraPermissionGranted.value) {
                    cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
                } else {
                    model.startScanning(context) // All permissions granted and location enabled
                }
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showPermissionSettingsDialog(
                    context,
                    "Location permission is required for accurate scanning. Please enable it in settings."
                )
            } else {
                Toast.makeText(
                    context,
                    "Location permission is required for accurate results",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Create the permission launcher
    val activity = LocalContext.current as MainActivity
    // Handles a combined request for fine location, coarse location and camera. A missing map
    // entry counts as denied through the == true comparisons.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        locationPermissionGranted.value =
            permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] == true
        coarseLocationGranted.value =
            permissions[android.Manifest.permission.ACCESS_COARSE_LOCATION] == true
        cameraPermissionGranted.value =
            permissions[android.Manifest.permission.CAMERA] == true

        // Location passes if either fine or coarse is granted. For example, fine denied, coarse
        // granted, camera granted and GPS on reaches startScanning. The checks run in a fixed
        // order (location, camera, GPS) and only the first failing one is reported.
        if (!locationPermissionGranted.value && !coarseLocationGranted.value) {
            val shouldShowFineLocation = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
            val shouldShowCoarseLocation = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )

            // Both rationale checks false after a denial means neither prompt will be shown again,
            // so only the settings route remains.
            if (!shouldShowFineLocation && !shouldShowCoarseLocation) {
                showPermissionSettingsDialog(
                    context,
                    "Location permission is required for accurate scanning. Please enable it in settings."
                )
            } else {
                Toast.makeText(context, "Location permission is required", Toast.LENGTH_SHORT)
                    .show()
            }
        } else if (!cameraPermissionGranted.value) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.CAMERA
                )
            ) {
                showPermissionSettingsDialog(
                    context,
                    "Camera permission is required for scanning. Please enable it in settings."
                )
            } else {
                Toast.makeText(context, "Camera permission is required", Toast.LENGTH_SHORT).show()
            }
        } else if (!isLocationEnabled(context)) {
            // All permissions granted, now check if GPS is enabled
            Toast.makeText(context, "Please enable location services", Toast.LENGTH_LONG).show()
            // Scanning is not started here; with GPS off the user has to retry after enabling it.
            requestEnableLocation(context)
        } else {
            model.startScanning(context) // All permissions granted and GPS enabled
        }
    }
    var showAlert = remember { mutableStateOf(false) }
    var showConfirmation = remember { mutableStateOf(false) }
    // Values are bytes divided by 1024. For example, a maxMemory of 268435456 logs 262144KB;
    // allocated is total minus free heap.
    val maxMemory = Runtime.getRuntime().maxMemory()
    Log.i(
        "Memory Info",
        "Max Memory: ${maxMemory / 1024}KB, Allocated: ${(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024}KB, Free: ${Runtime.getRuntime().freeMemory() / 1024}KB"
    )
    Log.i("Memory Info", "Native Heap Allocated: ${Debug.getNativeHeapAllocatedSize() / 1024}KB")
    // While this is true the update dialog is shown on every recomposition; its Update button
    // calls openPlayStoreForUpdate.
    val updateAvailable = model.updateAvailable.collectAsState()
    //MediaRecording Dialog
    var showDialog = remember { mutableStateOf(false) }
    //MediaRecording Dialog ends
    //mediaInfoStart
    val mediaInfo = model.mediaInfo
    //mediaInfoEnds
    val siteId = model.getIntSharedPreferencesValue("site_id")
    // siteList and expanded are passed into HomeSiteContent inside the site popup.
    val siteList by model.siteList
    var expanded = remember { mutableStateOf(false) }
    //Camera Permission Launcher
    val cameraStatusLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            cameraPermissionGranted.value = isGranted // Update the permission state
            if (isGranted) {
                // Unlike cameraPermissionLauncher, granting here opens the media recording dialog
                // instead of starting a scan.
                showDialog.value = true
            } else {
                // Same split as the scan launcher: a permanent denial sends the user to settings,
                // otherwise a toast is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity, android.Manifest.permission.CAMERA
                    )
                ) {
                    showPermissionSettingsDialog(
                        context,
                        "Camera permission is required for scanning. Please enable it in settings > Permissions and turn Camera on"
                    )
                } else {
                    Toast.makeText(
                        context,
                        "Camera permission is required for scanning",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    )
    //Camera Permission ends
    model.checkCameraPermission = {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // When the camera is already granted, the media dialog opens without a system prompt.
            showDialog.value = true
        } else {
            // Otherwise the request goes through cameraStatusLauncher, whose grant result opens
            // the same dialog.
            cameraStatusLauncher.launch(Manifest.permission.CAMERA)
        }
    }
    // A video field needs the camera too, as on the incident screen.
    model.checkAndRequestVideoPermission = model.checkCameraPermission
    //Audio Permission Launcher
    val audioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // A granted microphone opens the same media recording dialog that the camera path
            // uses.
            showDialog.value = true
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                showPermissionSettingsDialog(
                    context,
                    "Audio permission is required for scanning. Please enable it in settings > Permissions and turn Microphone on"
                )
            } else {
                // Here the rationale case goes through DialogManager instead of a toast.
                DialogManager.showDialog("Audio permission is required for scanning")
            }
        }
    }
    //Audio Permission Launcher ends
    model.checkAndRequestAudioPermission = {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Already granted: the dialog opens directly, with no system prompt.
            Log.i("info", "granted")
            showDialog.value = true
        } else {
            // The result is handled by audioPermissionLauncher above.
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // A media item viewed from the checklist page (processMediaData) shows in the incident
    // screen's viewer; closing it clears the flag.
    val showMediaDialog by model.showMediaDialog.collectAsState()
    val mediaDetails by model.mediaDetails.collectAsState()
    if (showMediaDialog) {
        // If mediaDetails is null, nothing is drawn even while the flag is true.
        mediaDetails?.let { MediaDialog(it) { model._showMediaDialog.value = false } }
    }
    if (showConfirmation.value) {
        // ConfirmSignOut and HideConfirmation are called here and return the click handlers;
        // dismissing the dialog from outside only clears the flag.
        AlertDialog(
            onDismissRequest = { showConfirmation.value = false },
            confirmButton = {
                TextButton(onClick = ConfirmSignOut(model, navController, showConfirmation)) { Text("Yes") }
            },
            dismissButton = {
                TextButton(onClick = HideConfirmation(showConfirmation)) { Text("No") }
            },
            title = { Text("Switch staff") },
            text = { Text("Are you sure you want to switch staff?") }
        )
    }
    // Restarts whenever chkpts changes, cancelling the previous run. The saved duty JSON is read
    // under the selected duty id followed by "json". For example, selected_duty 12 gives the key
    // "12json".
    LaunchedEffect(chkpts) {
        if (!chkpts.isNullOrEmpty()) {
            val dutyJsonString = model.getSharedPreferenceValue(
                model.getSharedPreferenceIntValue("selected_duty").toString() + "json"
            )
            // Turns escaped quotes back into plain quotes and strips one pair of outer quotes, so
            // a value stored as a quoted JSON string parses as an object.
            var jsonString = dutyJsonString
                .replace("\\\"", "\"")
                .removeSurrounding("\"")
            // A parse failure is logged and yields null, and the effect continues with that null.
            val jsonObject: JsonObject? = try {
                JsonParser.parseString(jsonString).asJsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }


            if (jsonObject != null) {
                // If there is no "user" member, nothing is added. Otherwise src is set on the
                // object in place, so the jsonObject passed to showCheckpoints carries it.
                val user = jsonObject.get("user")?.asJsonObject
                user?.addProperty("src", "and")
                Log.i("json render", jsonObject.toString())
            }
            // The branch tests the raw stored string, not the parse result. An empty string builds
            // and sends a new payload; anything else goes to showCheckpoints, even if jsonObject
            // ended up null.
            if(dutyJsonString.isEmpty()){
                // The new payload combines the model's business and user payloads, the selected
                // duty and the current checkpoint list.
                val biz = model.createBizPayload()
                val user = model.createUserPayload()
                val chkJson = createChkptsJson(selectedDutyJson, user, biz, chkpts)
                Log.i("new chkptjson", chkJson.toString())
                withContext(Dispatchers.Main){
                    sendCheckpoints(model, chkJson)
                }

            }
            else{
                withContext(Dispatchers.Main){
                    showCheckpoints(model, jsonObject, dutyJsonString)
                }

            }


        } else {

            // A null or empty checkpoint list is only logged.
            Log.i("scannedResult12 ", chkpts.toString())
        }
    }

    // Handle scanning result
    LaunchedEffect(scannedResult) {
        // The scanned result is only logged here, both raw and after extractMsgFromJson.
        Log.i("scannedResult12 ", scannedResult.toString())
        if (scannedResult != null) {
            Log.i("scannedResult12 ", extractMsgFromJson(scannedResult!!).toString())

        }
    }

    // The dismiss callback only clears showAlert, so the dialog stays up for as long as
    // updateAvailable is true.
    if (updateAvailable.value) {
        SimpleAlertDialogBox(
            "Update Available",
            "Please update to continue.",
            { showAlert.value = false },
            "Update",
            { openPlayStoreForUpdate(context) }
        )
    }
    // Runs once each time HomeScreen enters the composition; setContext is called before
    // loadAllSites within the same effect.
    LaunchedEffect(Unit) {
        model.setContext(context)
        model.loadAllSites()
        // Offline content is shown as loaded; downloaded content is cached first
        val html = if (!isInternetAvailable(context)) {
            loadLocalHtmlforList(context)
        } else {
            val onlineHtml = downloadHtmlContentforList(hostUrl("https://app-host.example/gt"))
            if (onlineHtml != null) {
                saveHtmlToLocalforList(onlineHtml, context)
            }
            onlineHtml
        }
        htmlContentForList.value = html
    }
    // Same pattern as the list page, applied to the form page, with its own cache through
    // saveHtmlToLocalforForm and loadLocalHtmlforForm.
    LaunchedEffect(Unit) {
        val filename = model.getSharedPreferenceValue("form_nm")

        val html = if (!isInternetAvailable(context)) {
            loadLocalHtmlforForm(context)
        } else {
            val onlineHtml = downloadHtmlContentforForm(hostUrl("https://app-host.example/frm"))
            if (onlineHtml != null) {
                saveHtmlToLocalforForm(onlineHtml, context)
            }
            onlineHtml
        }
        htmlContentForForm.value = html
    }

    // Each capture records its path in imgSnapShotMap. It then starts homeScreenLoadWebView on a
    // new IO scope that is not tied to the composition, so the work continues after the dialog or
    // screen is gone.
    if (model.cameraPreview.value == true) {
        CameraCaptureDialog(
            onImageCaptured = { filepath ->

                // Handle captured image
                imgSnapShotMap.value[System.currentTimeMillis()
                    .toString()] = mapOf("val" to filepath)
                CoroutineScope(Dispatchers.IO).launch {
                    homeScreenLoadWebView(filepath, model, context)
                }
            },
            onDismiss = { model.cameraPreview.value = false },
            0
        )
    }
    // Always composed; whether it shows depends on model.showProgressDialog.
    ProgressDialog(
        "Loading File",
        model.showProgressDialog
    )
    // Each callback starts its upload on a fresh IO scope and closes the dialog at once, without
    // waiting for the upload. The mediaInfo passed by the dialog shadows the outer value inside
    // each lambda.
    if (showDialog.value) {
        HomeMediaRecordingDialog(
            mediaInfo = mediaInfo,
            context = context,
            onDismiss = { showDialog.value = false },
            onImageCaptured = { mediaType, mediaInfo, imgSnapshotMap ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Images go through homeScreenImageSnapshots; video and audio go through the
                    // LaunchVideoUploads and LaunchAudioUploads objects, whose execute call starts
                    // the work.
                    homeScreenImageSnapshots(imgSnapshotMap, context, model, mediaInfo, formWebViewState)
                }
                showDialog.value = false
            },
            onVideoRecorded = { mediaType, mediaInfo, videoPathMap ->
                CoroutineScope(Dispatchers.IO).launch {
                    LaunchVideoUploads(videoPathMap, context, model, mediaInfo, formWebViewState).execute()
                }
                showDialog.value = false
            },
            onAudioRecorded = { timeStamp, mediaInfo, audioPath ->
                CoroutineScope(Dispatchers.IO).launch {
                    LaunchAudioUploads(audioPath, context, model, timeStamp, mediaInfo, formWebViewState).execute()
                }
                showDialog.value = false
            }
        )
    }

    // The empty onDismissRequest means back presses and outside taps do nothing; the dialog closes
    // only when the model's showWebViewDialog flow stops being true.
    if (showWebViewDialog.value == true) {
        Dialog(
            onDismissRequest = { /* Prevent dismissing */ },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                shape = RoundedCornerShape(0.dp) // Rectangle shape
            ) {
                // Receives the current form WebView value, the payload and the form HTML holder
                // filled by the second launched effect.
                HomeDialogContent(model, context, formWebView, payload, htmlContentForForm)
            }
        }
    }


    // Runs on every recomposition, not once.
    checkAndInstallModules(context)

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    TopBarTitle(sharedUserName)
                },
                actions = {
                    HomeTopAppBarActions(
                        showPopupDialog,
                        showMenu,
                        showDutyInfoDialog,
                        model,
                        showConfirmation,
                        navController
                    )(this)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF2071AB),
                    titleContentColor = Color.White
                )
            )
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(Color.White)
            ) {

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    // AndroidView uses the factory only when it first creates the view, so the
                    // chkpts, selectedDutyJson and launchers captured at that moment are the ones
                    // the factory sees. The update lambda runs on later recompositions and gets
                    // the context, model and htmlContentForList.
                    AndroidView(
                        factory = createHomeWebView(
                            model = model,
                            context = context,
                            coroutineScope = coroutineScope,
                            selectedDutyJson = selectedDutyJson,
                            chkpts = chkpts,
                            permissionLauncher = permissionLauncher,
                            locationPermissionGranted = locationPermissionGranted,
                            coarseLocationGranted = coarseLocationGranted,
                            cameraPermissionGranted = cameraPermissionGranted,
                            htmlContentForList = htmlContentForList
                        ),
                        modifier = Modifier.fillMaxSize(),
                        update = updateHomeWebView(context, model, htmlContentForList)
                    )
                }
            }
        }
    )

    // Shown only while the status is DENIED; the dismiss button puts it back to REQUESTING, and
    // the confirm button uses the action returned by openSettingsAction.
    if (cameraPermissionStatus.value == PermissionStatus.DENIED) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = openSettingsAction(context)) {}
            },
            dismissButton = {
                TextButton(onClick = {
                    cameraPermissionStatus.value = PermissionStatus.REQUESTING
                }) {
                }
            },
            title = { },
            text = { }
        )
    }

    // Tapping outside closes the site popup; the same flag is also passed into HomeSiteContent.
    if (showPopupDialog.value) {
        Dialog(
            onDismissRequest = { showPopupDialog.value = false },  // Close dialog when dismissed
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = MaterialTheme.shapes.medium,
                    color = Color.White
                ) {

                    // Receives the site list, the saved site_id, the submit and expanded flags,
                    // and the navigation actions built from navController.
                    HomeSiteContent(
                        model,
                        submitDialog,
                        showPopupDialog,
                        siteList,
                        expanded,
                        siteId,
                        context,
                        navigationActions
                    )
                }
            }
        }
    }

}

/**
 * Builds an object with "biz", "user", "duty" and "chkpt" members. The org.json business payload
 * is converted to Gson by printing it and parsing it again. A null duty becomes an empty object.
 * On any exception the object is returned with only the members added before the failure; for
 * example, if parsing biz fails, the result is an empty object.
 */
fun createChkptsJson(
    selectedDutyJson: JsonObject?,
    userPayload: JsonObject,
    bizPayload: JSONObject,
    chkpts: List<master>
): JsonObject {
    val rootObject = JsonObject()
    return try {
        // Add business and user payloads
        rootObject.add("biz", JsonParser.parseString(bizPayload.toString()).asJsonObject)
        rootObject.add("user", userPayload)

        // Add selected duty JSON
        rootObject.add("duty", selectedDutyJson ?: JsonObject())

        // Construct checkpoint JSON array
        rootObject.add("chkpt", constructCheckpointJsonArray(chkpts))
        Log.i("json", rootObject.toString())
        rootObject
    } catch (e: Exception) {
        Log.e("JsonCreation", "Error creating JSON: ${e.message}")
        rootObject
    }
}

/**
 * Produces one object with "id" and "data" for each entry, in list order; an empty list yields an
 * empty array.
 */
fun constructCheckpointJsonArray(chkpts: List<master>): JsonArray {
    val chkptArray = JsonArray()
    for (chkpt in chkpts) {
        val chkptObject = JsonObject()
        chkptObject.addProperty("id", chkpt.id)
        chkptObject.add("data", chkpt.data)
        chkptArray.add(chkptObject)
    }
    return chkptArray
}

/**
 * Draws nothing while show is false, and the caller owns that flag. Both No and outside dismissal
 * call onDismiss, while Yes only calls onConfirm, so the caller must also clear the flag there to
 * close the dialog.
 */
@Composable
fun SimpleAlertDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    text: String,
    title: String
) {
    if (show) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onConfirm) {
                    Text("Yes")
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text("No")
                }
            },
            title = {
                Text(
                    text = title,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    text = text,
                    fontWeight = FontWeight.Normal,
                    fontSize = 18.sp
                )
            }
        )
    }
}
