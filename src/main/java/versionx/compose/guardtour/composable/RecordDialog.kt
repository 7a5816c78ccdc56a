/*
 * Shows a media capture dialog driven by a Gson JsonObject and reports what was captured through
 * callbacks. Both composables read a type ("video", "img" or "audio") and open the matching child
 * dialog. Each captured path goes into a remembered map keyed by the current time in milliseconds,
 * with the path stored under "val" in the inner map. The "mul" flag decides whether a new capture
 * is added to that map or replaces its contents. HomeMediaRecordingDialog reads type and "mul"
 * from the nested "field" object, and can first offer a camera-or-gallery sheet.
 * MediaRecordingDialog reads them from mediaInfo itself and hands its callbacks the "key" string.
 */
package versionx.compose.guardtour.composable

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.gson.JsonObject

/**
 * Reports results with the whole mediaInfo object as the second argument, and calls a callback
 * only when mediaInfo is non-null. The first argument is "img" for camera and gallery images and
 * "vid" for video. Audio is handled by AudioCaptureContent, which receives onAudioRecorded
 * unchanged. Which UI appears is decided by the remembered flags below, which the LaunchedEffect
 * blocks and the child dialogs' callbacks flip.
 */
@Composable
fun HomeMediaRecordingDialog(
    mediaInfo: JsonObject?,
    context: Context,
    onDismiss: () -> Unit,
    onImageCaptured: (String, JsonObject, Map<String, Map<String, String>>) -> Unit,
    onVideoRecorded: (String, JsonObject, Map<String, Map<String, String>>) -> Unit,
    onAudioRecorded: (String, JsonObject, String) -> Unit
) {
    // The view model is only handed on to AudioCaptureContent.
    val viewModel = hiltViewModel<MediaRecordingViewModel>()
    val context = LocalContext.current
    // The map sits inside a MutableState but is changed in place with put and clear. The state's
    // value reference never changes, so edits alone don't recompose. Callbacks receive this live
    // map object, not a copy.
    val imgSnapShotMap = remember { mutableStateOf(mutableMapOf<String , Map<String,String>>()) }
    var vidSnapShotMap = remember { mutableStateOf(mutableMapOf<String , Map<String,String>>()) }
    var showCameraPreview = remember { mutableStateOf<Boolean>(false) }
    var showCameraPreviewForAttach = remember { mutableStateOf<Boolean>(false) }
    var recordVideo = remember { mutableStateOf<Boolean>(false) }
    var showSourceSelection = remember { mutableStateOf(false) }
    var showGalleryPicker = remember { mutableStateOf(false) }
    // Starts false, so on the first frame neither the sheet nor the main panel is drawn until the
    // LaunchedEffect below picks a branch.
    var showMainDialog = remember { mutableStateOf(false) }

    // Null when mediaInfo is null or has no "field". Gson's asJsonObject throws if "field" exists
    // but is not an object. Every type and "mul" lookup in this composable goes through this
    // value.
    var fieldJson: JsonObject? = mediaInfo?.get("field")?.asJsonObject


    // True only when mediaInfo has a "flg" array containing the string "ath". For example,
    // {"flg":["ath","x"]} gives true, while {"flg":[]} or a missing "flg" gives false, because the
    // null chain is compared with == true. The remember has no key, so the value is computed once
    // and kept for as long as this composable stays in composition.
    val showGalleryOption = remember { mediaInfo?.takeIf { it.has("flg") }?.getAsJsonArray("flg")?.mapNotNull { it.asString }?.contains("ath") == true }

    // When dialog opens, check flg and branch immediately
    LaunchedEffect(mediaInfo) {
        // Reruns whenever mediaInfo changes, but it reads the remembered showGalleryOption. The
        // two flags are set so that only one of the two branches below is drawn.
        if (showGalleryOption) {
            // skip main dialog, go straight to source selection
            showSourceSelection.value = true
            showMainDialog.value = false
        } else{
            showMainDialog.value = true
        }
    }


    // This is the camera opened from the source sheet. It always replaces the map contents,
    // whatever "mul" says. An empty path reports an empty map instead. Dismissing only lowers this
    // flag and does not call onDismiss.
    if (showCameraPreviewForAttach.value) {
        CameraCaptureDialog(
            onImageCaptured = { imagePath ->
                if(imagePath.length>0) {
                    // Clear then put leaves exactly one entry, e.g. {"12345": {"val": "/a.jpg"}}.
                    imgSnapShotMap.value.clear()
                    // Use current time as key (milliseconds since epoch)
                    val currentTimeKey = System.currentTimeMillis().toString()
                    imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                    mediaInfo?.let {
                        onImageCaptured("img", mediaInfo, imgSnapShotMap.value)
                    }
                }else{
                    mediaInfo?.let {
                        onImageCaptured("img", mediaInfo, emptyMap())
                    }
                }
            },
            onDismiss = {
                showCameraPreviewForAttach.value = false
            },
            fileCount = 1
        )
    }
    // Source Selection Dialog for flg-depend
    if (showSourceSelection.value) {
        if (showSourceSelection.value) {
            // usePlatformDefaultWidth = false lets the Box below fill the whole window. Back
            // press, an outside click and a tap on the dim area all lower the flag and call
            // onDismiss.
            Dialog(
                onDismissRequest = {
                    showSourceSelection.value = false
                    onDismiss()
                },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                    usePlatformDefaultWidth = false
                )
            ) {
                // With indication = null, a tap on the dimmed backdrop closes the sheet without a
                // ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // Fullscreen overlay for dim + tap-outside to close
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            showSourceSelection.value = false
                            onDismiss()
                        }
                ) {
                    // Bottom sheet panel
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .clickable(enabled = false) {},
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                        color = MaterialTheme.colorScheme.surface
                    ) {
                        // The MutableState holders are passed in themselves, not their values. Any
                        // change SourceSelectionContent makes to them is read by the checks in
                        // this composable.
                        SourceSelectionContent(
                            showSourceSelection = showSourceSelection,
                            showCameraPreviewForAttach = showCameraPreviewForAttach,
                            showGalleryPicker = showGalleryPicker,
                            onDismiss = onDismiss
                        )
                    }
                }
            }
        }
    }
     else if(showMainDialog.value){
        // This panel is drawn inline without its own Dialog wrapper, unlike the one in
        // MediaRecordingDialog.
        Surface(
            modifier = Modifier.padding(16.dp),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null or unknown typ gives an empty title, and no capture branch is entered.
                val typ = fieldJson?.get("typ")?.asString

                Text(
                    text = when(typ) {
                        "video" -> "Record Video"
                        "img" -> "Capture Image"
                        "audio" -> "Record Audio"
                        else -> ""
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(16.dp))

                when(typ) {
                    "video" -> {
                        // LaunchedEffect(Unit) runs once when the "video" branch enters
                        // composition. The capture dialog therefore opens right after the first
                        // frame. Once dismissed, it stays closed unless the branch leaves
                        // composition and comes back.
                        LaunchedEffect(Unit) { recordVideo.value = true }

                        if (recordVideo.value) {
                            // If "mul" is true, each recording is added under a new time key: two
                            // recordings give two entries. Otherwise only the latest is kept. An
                            // empty videoPath is still stored in the map, but the callback
                            // receives an empty map. Reporting a recording does not call onDismiss
                            // here.
                            VideoCaptureDialog(
                                onVideoCaptured = { videoPath ->
                                    // Use current time as key (milliseconds since epoch)
                                    val currentTimeKey = System.currentTimeMillis().toString()

                                    if ((fieldJson != null && fieldJson.has("mul") && fieldJson.get("mul").asBoolean == true)) {
                                        vidSnapShotMap.value.put(currentTimeKey, mapOf("val" to videoPath))
                                    } else {
                                        vidSnapShotMap.value.clear()
                                        vidSnapShotMap.value.put(currentTimeKey, mapOf("val" to videoPath))
                                    }

                                    mediaInfo?.let {
                                        onVideoRecorded("vid", it, if (videoPath.isEmpty()) emptyMap() else vidSnapShotMap.value)
                                    }
                                },
                                onDismiss = {
                                    recordVideo.value = false
                                },
                                fieldInfo = fieldJson
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))

                        // Cancel only calls onDismiss; any flag changes are left to the caller.
                        Button(
                            onClick = { onDismiss() }
                        ) {
                            Text("Cancel")
                        }
                    }
                    "audio" -> {
                        val showAudioDialog = remember { mutableStateOf(false) }

                        // Audio opens in a nested Dialog whose dismiss request goes straight to
                        // onDismiss. It receives the field object as fieldInfo and the whole
                        // mediaInfo as well.
                        Dialog(
                            onDismissRequest = {
                                onDismiss()
                            }
                        ){
                            AudioCaptureContent(
                                viewModel = viewModel,
                                context = context,
                                fieldInfo = fieldJson,
                                onAudioRecorded = onAudioRecorded,
                                mediaInfo = mediaInfo,
                                onDismiss = onDismiss)
                        }
                    }
                    "img" -> {
                        // Same once-only opening as the video branch, using showCameraPreview.
                        LaunchedEffect(Unit) { showCameraPreview.value = true }
                        if (showCameraPreview.value) {
                            // fileCount is fixed at 1. The "mul" rule below decides whether
                            // repeated captures grow the map or replace its contents.
                            CameraCaptureDialog(
                                onImageCaptured = { imagePath ->
                                    // Use current time as key (milliseconds since epoch)
                                    val currentTimeKey = System.currentTimeMillis().toString()

                                    if ((fieldJson != null && fieldJson.has("mul") && fieldJson.get("mul").asBoolean == true)) {
                                        imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                                    } else {
                                        imgSnapShotMap.value.clear()
                                        imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                                    }

                                    mediaInfo?.let {
                                        onImageCaptured("img", it, if (imagePath.isEmpty()) emptyMap() else imgSnapShotMap.value)
                                    }
                                },
                                onDismiss = {
                                    showCameraPreview.value = false
                                },
                                fileCount = 1
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))

                    }
                }
            }
        }
    }


    // Gallery Picker Dialog for flg-depend
    if (showGalleryPicker.value) {
        // The selected path is logged, then stored by the same "mul" rule. The map is reported and
        // onDismiss is called, so a single pick closes the flow. Unlike the camera paths, an empty
        // path has no special case: it is stored and reported as it is.
        GalleryImagePicker(
            onImageSelected = { imagePath ->
                Log.i("imagePath",imagePath)
                // Use current time as key (milliseconds since epoch)
                val currentTimeKey = System.currentTimeMillis().toString()

                if ((fieldJson != null && fieldJson.has("mul") && fieldJson.get("mul").asBoolean == true)) {
                    imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                } else {
                    imgSnapShotMap.value.clear()
                    imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                }

                // Call the callback with the selected image - no submit needed
                mediaInfo?.let {
                    onImageCaptured("img", it, imgSnapShotMap.value)
                }
                // Close the dialog after image selection
                onDismiss()
            },
            onDismiss = {
                showGalleryPicker.value = false
                onDismiss()
            }
        )
    }
}

/**
 * Same type-driven flow as HomeMediaRecordingDialog, but type and "mul" are read from mediaInfo
 * itself rather than its "field". The callbacks get the "key" string instead of the object.
 * Everything sits inside one Dialog whose dismiss request is onDismiss. There is no
 * source-selection or gallery path here.
 */
@Composable
fun MediaRecordingDialog(
    mediaInfo: JsonObject?,
    context: Context,
    onDismiss: () -> Unit,
    onImageCaptured: (String, String,  Map<String, Map<String, String>>) -> Unit,
    onVideoRecorded: (String, String, Map<String, Map<String, String>>) -> Unit,
    onAudioRecorded: (String, String,  String) -> Unit
) {
    val viewModel = hiltViewModel<MediaRecordingViewModel>()
    val context = LocalContext.current
    // Same in-place map handling as above: edits don't replace the state value, and the callbacks
    // receive the live map.
    val imgSnapShotMap = remember { mutableStateOf(mutableMapOf<String , Map<String,String>>()) }
    val vidSnapShotMap = remember { mutableStateOf(mutableMapOf<String , Map<String,String>>()) }
    var showDialog = remember { mutableStateOf<Boolean>(false) }
    var showCameraPreview = remember { mutableStateOf<Boolean>(false) }
    var recordVideo = remember { mutableStateOf<Boolean>(false) }
    // The outer Dialog holds the whole panel. The audio branch opens a second Dialog on top of it.
    Dialog(
        onDismissRequest = onDismiss
    ){
        Surface(
            modifier = Modifier.padding(16.dp),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Read again on each recomposition. Null if mediaInfo or its typ is
                // missing, and then only the spacer is drawn.
                val typ = mediaInfo?.get("typ")?.asString
                // Maps the type to a title, e.g. "img" gives "Capture Image"; any other value
                // gives an empty string.
                Text(
                    text = when(typ) {
                        "video" -> "Record Video"
                        "img" -> "Capture Image"
                        "audio" -> "Record Audio"
                        else -> ""
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(16.dp))

                when(typ) {
                    "video" -> {
                        // Opens the video capture once, when this branch first enters composition.
                        LaunchedEffect(Unit) { recordVideo.value = true }

                        // "mul" is read from the top-level mediaInfo here. The first callback
                        // argument is typ itself, i.e. "video", where the home variant passes
                        // "vid". After reporting, onDismiss is called, so a single recording
                        // closes the dialog.
                        if (recordVideo.value) VideoCaptureDialog(
                            onVideoCaptured = { videoPath ->
                                // Use current time as key (milliseconds since epoch)
                                val currentTimeKey = System.currentTimeMillis().toString()

                                val fieldJson = mediaInfo
                                if ((fieldJson != null && fieldJson.has("mul") && fieldJson.get("mul").asBoolean == true)) {
                                    vidSnapShotMap.value.put(currentTimeKey, mapOf("val" to videoPath))
                                } else {
                                    vidSnapShotMap.value.clear()
                                    vidSnapShotMap.value.put(currentTimeKey, mapOf("val" to videoPath))
                                }

                                mediaInfo?.let {
                                    // Requires mediaInfo.key; if "key" is
                                    // missing, the !! throws here, inside the capture callback.
                                    onVideoRecorded(typ, it.get("key")?.asString!! ,if (videoPath.isEmpty()) emptyMap() else vidSnapShotMap.value)
                                }

                                onDismiss()
                            },
                            onDismiss = {
                                recordVideo.value = false
                            },
                            fieldInfo = mediaInfo
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                        // Cancel calls onDismiss without lowering recordVideo.
                        Button(
                            onClick = { onDismiss() }
                        ) {
                            Text("Cancel")
                        }
                    }
                    "audio" -> {
                        val showAudioDialog = remember { mutableStateOf(false) }

                        // Audio is the only branch here that reads the nested "field" object;
                        // video and image take "mul" from mediaInfo directly.
                        Dialog(
                            onDismissRequest = {
                                onDismiss()
                            }
                        ){
                            // The field object is passed as fieldInfo and the whole mediaInfo as
                            // well; both may be null here.
                            AudioCaptureContent(
                                viewModel = viewModel,
                                context = context,
                                fieldInfo = mediaInfo?.get("field")?.asJsonObject,
                                onAudioRecorded = onAudioRecorded,
                                mediaInfo = mediaInfo,
                                onDismiss = onDismiss)
                        }
                    }
                    "img" -> {
                        // Opens the camera once, when the "img" branch first enters composition.
                        LaunchedEffect(Unit) { showCameraPreview.value = true }
                        if (showCameraPreview.value) {
                            // With "mul" true on mediaInfo, every capture adds an entry under a
                            // new millisecond key. Otherwise the map holds only the latest path.
                            // An empty path is stored, but the callback receives an empty map.
                            CameraCaptureDialog(
                                onImageCaptured = { imagePath ->
                                    // Use current time as key (milliseconds since epoch)
                                    val currentTimeKey = System.currentTimeMillis().toString()

                                    val fieldJson = mediaInfo
                                    if ((fieldJson != null && fieldJson.has("mul") && fieldJson.get("mul").asBoolean == true)) {
                                        imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                                    } else {
                                        imgSnapShotMap.value.clear()
                                        imgSnapShotMap.value.put(currentTimeKey, mapOf("val" to imagePath))
                                    }

                                    mediaInfo?.let {
                                        // Like the video path, this needs key to be present
                                        // or the !! throws. Unlike video, the dialog stays open
                                        // afterwards.
                                        onImageCaptured("img", it.get("key")?.asString!! ,if (imagePath.isEmpty()) emptyMap() else imgSnapShotMap.value)
                                    }
                                },
                                onDismiss = {
                                    showCameraPreview.value = false
                                },
                                fileCount = 1
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }

    }
}
