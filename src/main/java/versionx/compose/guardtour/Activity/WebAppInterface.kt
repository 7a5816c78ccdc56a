/*
 * Receives JSON messages from a WebView's JavaScript and routes them by their "key" field. FIELD
 * and MEDIA payloads go to the incident view model, and MEDIA_DEL removes one stored media entry
 * from DutyStorage. If parsing succeeds, a fixed script call is then posted back to the WebView.
 */
package versionx.compose.guardtour.Activity

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.gson.JsonParser
import versionx.compose.guardtour.incident.IncidentScreenViewModel
import versionx.compose.guardtour.utils.DutyStorage

class WebAppInterface(private val incidentViewModel: IncidentScreenViewModel, private val webView: WebView?) {

    private var showMediaDialog = mutableStateOf(false)
    private  var mediaUrl = mutableStateOf<String?>(null)
    private  var mediaType: MutableState<MediaType>  = mutableStateOf(MediaType.NONE)

    enum class MediaType {
        IMAGE, VIDEO, AUDIO, NONE
    }

    @JavascriptInterface
    fun invokeNative(json: String) {
        try {
            // trimIndent removes common indentation and blank first or last lines, not only the
            // outer whitespace.
            val trimmedJson = json.trimIndent() // Remove leading/trailing whitespace
            val jsonObject = JsonParser.parseString(trimmedJson).asJsonObject

            // Extract specific fields from the JSON object
            val key = jsonObject.get("key").asString
            // This throws if "val" is missing or not an object, so every key needs an object val.
            val valObj = jsonObject.get("val").asJsonObject  // should be object instead of string

            if (valObj != null && key=="FIELD"){
                incidentViewModel.handleMediaTypes(valObj)
            }
            else if ((key == "MEDIA")){
                incidentViewModel.handleMediaData(jsonObject.getAsJsonObject("val"))
            }
            else if((key == "MEDIA_DEL")){
                val fieldKey = valObj.get("fieldKey").asString
                val mediaId = valObj.get("mediaId").asString

                // An unknown field key gives an empty list, so nothing is found and storage stays
                // unchanged.
                val currentList=DutyStorage.mediaFiles[fieldKey] ?: mutableListOf()
                val currentListinnerArray= currentList.toMutableList()
                // Finds the first entry whose nested val.<fieldKey>.val object has mediaId as a
                // property. For entries [A, B] where only B holds it, the result is 1.
                val mediaIndex = currentListinnerArray.indexOfFirst {
                    // An entry not shaped as val.<fieldKey>.val throws here and aborts the whole delete.
                    val obj = it["val"].asJsonObject[fieldKey].asJsonObject["val"].asJsonObject
                    obj.has(mediaId)
                }
                if (mediaIndex != -1) {
                    currentListinnerArray?.removeAt(mediaIndex)
                    DutyStorage.mediaFiles[fieldKey]=currentListinnerArray
                }
            }


            // JavascriptInterface calls arrive off the main thread, so post runs
            // evaluateJavascript on the WebView's thread. A null webView skips the call.
            webView?.post {
                webView.evaluateJavascript("handleNativeResult('/data/user/0/versionx.compose.guardtour/files/Audios/1724495383806.3gp')") { result ->
                    Log.i("WebAppInterface", "JavaScript callback result: $result")
                }
            }
        } catch (e: Exception) {
            Log.e("WebAppInterface", "Failed to parse JSON: ${e.message}")
        }
        // This runs whether or not parsing failed.
        println("Received JSON: $json")
    }

    @JavascriptInterface
    fun readData(json:String){

    }

}
