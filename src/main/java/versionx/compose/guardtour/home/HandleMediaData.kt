/*
 * Reads a media type and URL from a JSON message and stores them in the view model's media state,
 * then sets the flag that shows the media dialog.
 */
package versionx.compose.guardtour.home

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject

import kotlinx.coroutines.launch

import versionx.compose.guardtour.Activity.MediaDetails

internal fun HomeViewModel.processMediaData(jsonObject: JsonObject) {
    viewModelScope.launch {
        try {
            val typ = jsonObject.get("typ").asString
            // If "val" is missing, the coroutine ends with no state change. If "typ" is missing,
            // the line above throws and the error is only logged.
            val url = jsonObject.get("val")?.asString ?: return@launch

            _mediaDetails.value = MediaDetails(url, typ)
            _showMediaDialog.value = true
        } catch (e: Exception) {
            Log.e("ViewModel", "Error handling media data", e)
        }
    }
}
