/*
 * Shows an incident form as HTML inside a WebView, downloading the page when online and falling
 * back to a copy cached in the app's files directory. The screen composable stores
 * permission-checking lambdas on the view model; once a permission is granted, they open a media
 * recording dialog. Captured images, videos and audio are handed to processing functions on an IO
 * coroutine together with the WebView state. MediaDialog and the image, video and audio content
 * composables preview one captured item, and the video and audio players poll their playback
 * position once a second. compressImage, calculateInSampleSize and rotateBitmap downsample a
 * photo, fix its orientation and re-encode it in place under a size limit.
 */
package versionx.compose.guardtour.incident

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.VideoView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.Activity.MediaDetails
import versionx.compose.guardtour.Activity.WebAppInterface
import versionx.compose.guardtour.composable.MediaRecordingDialog
import versionx.compose.guardtour.composables.ProgressDialog
import versionx.compose.guardtour.utils.hostUrl
import versionx.compose.guardtour.utils.isInternetAvailable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IncidentScreen(navController: NavHostController, incidentViewModel: IncidentScreenViewModel = hiltViewModel()) {

    val context = LocalContext.current
    // This single flag opens MediaRecordingDialog. Every permission path sets it to true once
    // access is granted, and the image and video callbacks set it back to false.
    val showDialog = remember { mutableStateOf(false) }

    // The preview dialog needs both flows: it appears only while showMediaDialog is true and
    // mediaDetails is non-null, so a true flag with null details renders nothing.
    val showMediaDialog by incidentViewModel.showMediaDialog.collectAsState()
    val mediaDetails by incidentViewModel.mediaDetails.collectAsState()
    val webViewState = incidentViewModel.webViewState.observeAsState()
    val payload = incidentViewModel.payload.observeAsState()
    val mediaInfo = incidentViewModel.mediaInfo
    // A grant opens the recording dialog straight away. A denial leaves showDialog unchanged, so
    // no dialog appears.
    val cameraPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) showDialog.value = true
        }

    if (showMediaDialog) {
        mediaDetails?.let { details ->
            MediaDialog(
                mediaDetails = details,
                onDismiss = {
                    incidentViewModel.hideMediaDialog()
                })
        }
    }


    // The result map goes to locationPermissionResult. The launcher must be registered here,
    // during composition, before the LaunchedEffect below can launch it.
    val locationPermissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions(),
            onResult = locationPermissionResult
        )

    // Resize mode makes the window shrink when the soft keyboard opens, so focused form fields and
    // the bottom button stay visible. It runs once, keyed on Unit, and is skipped when the context
    // is not an Activity.
    LaunchedEffect(Unit) {
        (context as? Activity)?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }


    // Holds the form HTML handed to WebViewInitializer on each AndroidView update. It stays null
    // until loading finishes, and also stays null when neither the download nor the cache yields
    // anything.
    val htmlContent = remember { mutableStateOf<String?>(null) }

    // On no connection the cached file is used, and that may be null if nothing was saved yet.
    // When online and the download fails, the cached file is read and shown in the WebView instead.
    LaunchedEffect(Unit) {
        // Check location permissions
        checkAndRequestLocationPermission(context, locationPermissionLauncher)

        // Load HTML content
        if (!isInternetAvailable(context)) {
            // Returning early means no download is attempted and the cached file is left
            // untouched.
            htmlContent.value = loadLocalHtml(context)
            return@LaunchedEffect
        }

        // The form name is read from shared preferences under "form_nm", put into the form
        // address, and passed through hostUrl.
        val formName = incidentViewModel.getSharedPreferenceValue("form_nm")

        val url = hostUrl("https://incident-forms.example/${formName}")

        val downloadedHtml = downloadHtmlContent(url)

        // Only a successful download overwrites the cache, so a failed fetch never erases the last
        // good copy.
        if (downloadedHtml != null) {
            // If download successful, save to local storage
            saveHtmlToLocal(downloadedHtml, context)
        }

        // Downloaded HTML takes precedence over the cache. Only on the cache fallback is the HTML
        // also pushed straight into the WebView held by webViewState; that call is skipped while
        // the state is null. Example: online, the server answers 500, so downloadHtmlContent
        // returns null, the saved file is read, and its text is both stored and loaded.
        htmlContent.value = downloadedHtml ?: loadLocalHtml(context)?.also {
            incidentViewModel.webViewState.value?.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }

    }


    // The progress dialog is shown or hidden by the view model's showProgressDialog value.
    ProgressDialog(message = "loading file", showDialog = incidentViewModel.showProgressDialog)


    if (showDialog.value) {
        // Each capture callback receives a key identifying the form input, and the image and video
        // callbacks also receive a map of captured items. The first String argument of the image
        // and video callbacks is ignored.
        MediaRecordingDialog(
            mediaInfo = mediaInfo,
            context = context,
            onDismiss = {
                showDialog.value = false
            },
            onImageCaptured = { _: String, key: String, imgSnapshotMap: Map<String, Map<String, String>> ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Processing runs on a new IO scope that is not tied to this composition. The
                    // dialog closes immediately, without waiting for processing to finish.
                    processImageSnapshots(
                        imgSnapshotMap = imgSnapshotMap,
                        context = context,
                        model = incidentViewModel,
                        screenKey = key,
                        webViewState = webViewState
                    )
                }
                showDialog.value = false
            },
            onVideoRecorded = { _: String, inputKey: String, videoPathMap: Map<String, Map<String, String>> ->
                CoroutineScope(Dispatchers.IO).launch {
                    processVideoSnapshots(
                        videoPathMap = videoPathMap,
                        context = context,
                        model = incidentViewModel,
                        screenKey = inputKey,
                        webViewState = webViewState
                    )
                }
                showDialog.value = false
            },
            onAudioRecorded = { timestamp: String, inputKey: String, audioPath: String ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Unlike the image and video callbacks, this one does not reset showDialog, so
                    // the dialog stays open until it is dismissed.
                    uploadAudio(
                        timestamp = timestamp,
                        audio_path = audioPath,
                        context = context,
                        model = incidentViewModel,
                        screenKey = inputKey,
                        webViewState = webViewState
                    )
                }
            }
        )
    }


    val audioPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) showDialog.value = true
        }

    // Provide a lambda to request the permission
    incidentViewModel.checkAndRequestVideoPermission = {
        if (ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.i("info", "granted")

            // Permission is already held, so the recording dialog opens without a prompt.
            showDialog.value = true
        } else {
            // The grant result arrives in cameraPermissionLauncher's callback, which opens the
            // dialog only if access was granted.
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    // These lambdas are reassigned on every recomposition, so they always capture the current
    // context and launchers. This one follows the same check-then-request pattern, but for
    // RECORD_AUDIO.
    incidentViewModel.checkAndRequestAudioPermission = {

        if (
            ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.i("info", "granted")

            showDialog.value = true
        } else {
            audioPermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
        }

    }

    // This behaves like checkAndRequestVideoPermission without the log line; both share the camera
    // launcher and its callback.
    incidentViewModel.checkCameraPermission = {
        if (ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showDialog.value = true
        } else {
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = IncidentScreenSlots.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp),
                navigationIcon = { NavigateBackIconButton(navController) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF2071AB),
                    titleContentColor = Color.White,
                ),
            )
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                val wai = remember {
                    WebAppInterface(incidentViewModel, webViewState.value)
                }

                // The WebView is built once and remembered, so recomposition reuses it along with
                // its loaded page. Its cache and history are cleared at creation.
                val view = remember {
                    WebView(context).apply {
                        clearCache(true)
                        clearHistory()
                        setHorizontalScrollBarEnabled(true)
                        settings?.setBuiltInZoomControls(false)
                        settings?.setUseWideViewPort(false)
                        // Exposes a WebAppInterface to page JavaScript under the global name
                        // "Android". The object is given webViewState.value as it stands when the
                        // view is created.
                        addJavascriptInterface(
                            WebAppInterface(incidentViewModel, webViewState.value),
                            "Android"
                        ) // bind object to JS
                        webChromeClient = WebChromeClient()
                        // The observed payload state is passed to the client.
                        webViewClient = PayloadWebViewClient(payload)
                        // JavaScript must be enabled for the page to run scripts and reach the
                        // "Android" object. DOM storage gives the page localStorage and
                        // sessionStorage.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                    }
                }


                // The factory returns the remembered view. update builds a fresh
                // WebViewInitializer and applies it to the view after each recomposition that
                // changes the state it reads. Layout changes are reported to WebViewSizeUpdater
                // along with webViewState.
                AndroidView(
                    factory = { view },
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned(WebViewSizeUpdater(webViewState = webViewState)),
                    update = {
                        WebViewInitializer(
                            context = context,
                            incidentViewModel = incidentViewModel,
                            htmlContent = htmlContent
                        )(it)
                    }
                )

                // The save button overlays the bottom of the WebView. Each click builds a new
                // FormDataRequester and invokes it immediately.
                Button(
                    onClick = {
                        FormDataRequester(webViewState, incidentViewModel, context, navController)()
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF2071AB)
                    )
                ) {

                    // The label comes from IncidentScreenSlots and is invoked with this button's
                    // RowScope as its argument.
                    IncidentScreenSlots.saveButtonLabel(this)

                }
            }
        }
    )
}

/**
 * Shows a modal card that closes on back press or an outside tap, both of which call onDismiss.
 * MediaDialogContent decides what the card contains.
 */
@Composable
fun MediaDialog(mediaDetails: MediaDetails, onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            MediaDialogContent(mediaDetails, onDismiss)
        }
    }
}

/**
 * Glide loads the url into the view created by ImageContentFactory on every update, inside a fixed
 * 300dp-high area.
 */
@Composable
internal fun ImageContent(url: String) {
    AndroidView(
        factory = ImageContentFactory,
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        update = {
            Glide.with(it)
                .load(url)
                .into(it)
        }
    )
}

/**
 * The VideoView is created once by the factory and kept in videoView, so the buttons and the
 * polling loop can control it. Duration comes from the prepared listener, and completion is
 * flagged either by the completion listener or by the polling loop.
 */
@Composable
internal fun VideoContent(url: String) {
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableStateOf(0) }
    val duration = remember { mutableStateOf(0) }
    val videoView = remember { mutableStateOf<VideoView?>(null) }
    val isCompleted = remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Box(modifier = Modifier.fillMaxWidth().height(300.dp)) {
            AndroidView(
                factory = { context ->
                    VideoView(context).apply {
                        setVideoPath(url)
                        setOnPreparedListener(videoPreparedListener(duration, isPlaying))
                        setOnCompletionListener(videoCompletionListener(isPlaying, isCompleted, duration, currentPosition))
                        videoView.value = this
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            // After completion, the overlay button rewinds to zero and plays again; otherwise it
            // toggles between play and pause.
            IconButton(
                onClick = {
                    if (isCompleted.value) {
                        videoView.value?.seekTo(0)
                        videoView.value?.start()
                        isCompleted.value = false
                        isPlaying.value = true
                    } else {
                        if (isPlaying.value) {
                            videoView.value?.pause()
                        } else {
                            videoView.value?.start()
                        }
                        isPlaying.value = !isPlaying.value
                    }
                },
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(64.dp)
            ) {
                Icon(
                    imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp)
                )
            }
        }

        // Update position periodically
        LaunchedEffect(isPlaying.value) {
            // The effect restarts whenever isPlaying changes and polls once a second while
            // playing. Example: with a duration of 65000 ms, a tick that reads 65000 sets
            // isPlaying to false, which ends this loop, and the relaunched effect exits at once.
            while (isPlaying.value && videoView.value != null) {
                currentPosition.value = videoView.value?.currentPosition ?: 0
                if (currentPosition.value >= duration.value) {
                    isPlaying.value = false
                    isCompleted.value = true
                }
                delay(1000)
            }
        }

        // Add playback controls
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
        ) {
            // Progress bar
            Slider(
                value = currentPosition.value.toFloat(),
                onValueChange = {
                    currentPosition.value = it.toInt()
                    videoView.value?.seekTo(it.toInt())
                },
                valueRange = 0f..duration.value.toFloat(),
                modifier = Modifier.fillMaxWidth()
            )

            // Time display
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = formatTime(currentPosition.value),
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = formatTime(duration.value),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Playback controls
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This button only toggles play and pause. Unlike the overlay button, it does not
                // rewind after completion.
                IconButton(
                    onClick = {
                        if (isPlaying.value) {
                            videoView.value?.pause()
                        } else {
                            videoView.value?.start()
                        }
                        isPlaying.value = !isPlaying.value
                    },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(
                        imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = if (isPlaying.value) "Pause" else "Play",
                        modifier = Modifier.size(32.dp)
                    )
                }
            }
        }
    }
}

/**
 * Plays audio with a MediaPlayer that is created and prepared synchronously on first composition.
 * If setup throws, the error is logged and duration stays 0, so the slider range collapses to
 * 0..0.
 */
@Composable
internal fun AudioContent(url: String) {
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableStateOf(0) }
    val duration = remember { mutableStateOf(0) }
    val isCompleted = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Create and remember the MediaPlayer instance
    val player = remember {
        MediaPlayer().apply {
            try {
                setDataSource(url)
                prepare()
                duration.value = this.duration
            } catch (e: Exception) {
                Log.e("AudioContent", "Error setting up MediaPlayer: ${e.message}")
            }
        }
    }

    // Update position periodically
    LaunchedEffect(isPlaying.value) {
        // The loop runs only while isPlaying is true. It reads the player position every second
        // and marks completion once the position reaches the duration.
        while (isPlaying.value) {
            try {
                currentPosition.value = player.currentPosition
                if (currentPosition.value >= duration.value) {
                    isPlaying.value = false
                    isCompleted.value = true
                }
                delay(1000)
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the loop stop when isPlaying changes or the
                // composable leaves, instead of the generic catch below swallowing it.
                throw e
            } catch (e: Exception) {
                Log.e("AudioContent", "Error updating position: ${e.message}")
            }
        }
    }

    // Clean up MediaPlayer when component is disposed
    DisposableEffect(Unit) {
        onDispose {
            // Cleanup of the remembered player is delegated to AudioContentDisposableEffect when
            // this composable leaves composition.
            AudioContentDisposableEffect(player).dispose()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Progress bar
        Slider(
            value = currentPosition.value.toFloat(),
            onValueChange = {
                try {
                    // The displayed position updates before seeking, so the slider follows the
                    // finger even if seekTo throws and only logs.
                    currentPosition.value = it.toInt()
                    player.seekTo(it.toInt())
                } catch (e: Exception) {
                    Log.e("AudioContent", "Error seeking: ${e.message}")
                }
            },
            valueRange = 0f..duration.value.toFloat(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        )

        // Time display
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = formatTime(currentPosition.value)
            )
            Text(
                text = formatTime(duration.value)
            )
        }

        // Play/Pause button
        IconButton(
            onClick = {
                try {
                    if (isPlaying.value) {
                        player.pause()
                        isPlaying.value = false
                    } else {
                        // After playback completes, the player is rewound to the start before
                        // resuming.
                        if (isCompleted.value) {
                            player.seekTo(0)
                            isCompleted.value = false
                        }
                        player.start()
                        isPlaying.value = true
                    }
                } catch (e: Exception) {
                    Log.e("AudioContent", "Error playing/pausing: ${e.message}")
                }
            },
            modifier = Modifier
                .size(48.dp)
                .padding(top = 8.dp)
        ) {
            Icon(
                imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = if (isPlaying.value) "Pause" else "Play",
                modifier = Modifier.size(32.dp)
            )
        }
    }
}

/**
 * Formats milliseconds as mm:ss; minutes wrap at 60 and hours are dropped. Example: 3725000 ms is
 * 3725 s, giving 5 seconds and 62 % 60 = 2 minutes, so the result is "02:05".
 */
private fun formatTime(milliseconds: Int): String {
    val seconds = (milliseconds / 1000) % 60
    val minutes = (milliseconds / (1000 * 60)) % 60
    return String.format("%02d:%02d", minutes, seconds)
}

/**
 * Both location permissions are requested together, and only when neither fine nor coarse access
 * is held. Holding either one just logs.
 */
private fun checkAndRequestLocationPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    if (ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        launcher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    } else {
        Log.i("LocationPermission", "Location permission already granted")
    }
}

/**
 * Fetches on the IO dispatcher with 5 s connect and read timeouts. Only an HTTP 200 body is
 * returned, read as UTF-8 text; any other status or any exception yields null.
 */
internal suspend fun downloadHtmlContent(url: String): String? {
    return withContext(Dispatchers.IO) {
        try {
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.connect()

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                urlConnection.inputStream.bufferedReader().use { reader ->
                    reader.readText()
                }
            } else null
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error downloading HTML", e)
            null
        }
    }
}

/**
 * Overwrites the cached form with the HTML's UTF-8 bytes. Failures are logged and swallowed, so
 * the caller carries on regardless.
 */
private suspend fun saveHtmlToLocal(htmlContent: String, context: Context) {
    withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, "saved_inicdent_form.html")

            FileOutputStream(file).use { it.write(htmlContent.toByteArray()) }
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error saving HTML to local storage", e)
        }
    }
}

/**
 * Returns null when no cached file exists or reading it fails, which the caller treats as "no form
 * available".
 */
private suspend fun loadLocalHtml(context: Context): String? {
    return withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, "saved_inicdent_form.html")
            if (file.exists()) file.readText() else null
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error loading local HTML", e)
            null
        }
    }
}


suspend fun compressImage(imagePath: String, maxFileSizeKB: Int = 100): String? {
    return withContext(Dispatchers.IO) {
        try {
            val file = File(Uri.parse(imagePath).path)
            if (!file.exists()) throw FileNotFoundException("Image file not found at path: ${file.absolutePath}")

            // A bounds-only decode reads the image dimensions without allocating pixels.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // Decode bounds to calculate sample size
            BitmapFactory.decodeFile(file.absolutePath, options)
            // Aims for roughly 800 by 600 pixels using a power-of-two sample size; see
            // calculateInSampleSize.
            options.inSampleSize = calculateInSampleSize(options, 800, 600) // Adjust max dimensions as needed
            options.inJustDecodeBounds = false

            // Decode bitmap with sample size
            var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                ?: throw Exception("Failed to decode image file into Bitmap.")

            // Fix orientation if needed
            val exif = ExifInterface(file.absolutePath)
            // Bitmap.compress writes no EXIF data, so the stored orientation is baked into the
            // pixels here. Otherwise the re-encoded photo could appear sideways.
            bitmap = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                else -> bitmap
            }

            // Compress iteratively to fit size
            var outputStream = ByteArrayOutputStream()
            // Quality starts at 90 and drops by 5 while the size in whole KB exceeds the limit,
            // trying at most 17 encodings down to quality 10. Integer division means 103000 bytes
            // counts as 100 KB and passes a 100 KB limit.
            var quality = 90
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            while (outputStream.size() / 1024 > maxFileSizeKB && quality > 10) {
                outputStream = ByteArrayOutputStream()
                quality -= 5
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }

            // Save compressed image to the same file
            FileOutputStream(file).use {
                // The original file is overwritten with the final attempt, even if quality 10
                // still exceeds the limit.
                it.write(outputStream.toByteArray())
                it.flush()
            }

            return@withContext "file://${file.absolutePath}"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Doubles the sample size while halving the image still leaves both sides at or above the
 * requested size. Example: for 4000x3000 with 800x600, the halves are 2000x1500; 1 gives 2000 and
 * 1500, so double to 2; 2 gives 1000 and 750, so double to 4; 4 gives 375 < 600, so stop at 4 and
 * decode at 1000x750.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = options.outHeight to options.outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2

        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    // Stays 1 when the image already fits within both bounds.
    return inSampleSize
}

fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    // Builds a new rotated bitmap with filtering; for 90 and 270 degrees the width and height
    // swap.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
