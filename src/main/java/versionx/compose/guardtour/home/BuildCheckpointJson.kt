/*
 * Loads the duty and its checkpoints for the current site and builds a payload from them. It
 * passes that payload to the page's constructCheckpoint function. The returned JSON is unquoted,
 * parsed, and paired with the new log to call syncLog. syncLog's answer is cached in shared
 * preferences under the duty's key. It is also rendered when that duty is the site's selected one.
 */
package versionx.compose.guardtour.home

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.buildCheckpointJson(dutyId: Int, result: JsonObject ) {
    // site_id falls back to 0 when unset, and both queries use the same site.
    val duty = masterDao.getDutyDataById(dutyId,sharedPreferences.getInt("site_id",0))
    val checkPoints =  masterDao.getCheckpointsForDuty(dutyId,sharedPreferences.getInt("site_id",0))
    val planDetails = createBizPayload()



    val chkptData = createChkptsJson(duty, createUserPayload() , planDetails, checkPoints )
    Log.i("construct checkpointJson ", chkptData.toString())
    // WebView calls must run on the main thread, so only the JavaScript work switches there after
    // the database reads.
    withContext(Dispatchers.Main) {
        webView?.evaluateJavascript(
            "constructCheckpoint($chkptData)"
        ) { s ->
            if (!s.isNullOrEqual("null")) {
                // the returned value is a JSON-encoded string, so unescape and unquote it
                val checkpointsJson = s.replace("\\\"", "\"").removeSurrounding("\"")

                // If parsing fails, oldChkptData is added as JSON null instead of stopping the
                // sync.
                val oldChkptJson:JsonObject? =try {
                    JsonParser.parseString(checkpointsJson).asJsonObject

                }catch (e:Exception){
                    e.printStackTrace()
                    null
                }

                val updatedChkptData = JsonObject().apply {
                    add("log", result.asJsonObject)
                    add("oldChkptData", oldChkptJson)
                }
                // pass the payload as a properly escaped JS string literal
                webView?.evaluateJavascript("syncLog(${JsonPrimitive(updatedChkptData.toString())})"){ sync ->
                    Log.i("latest Log",sync.toString())
                    // A missing result or the literal "null" means syncLog produced nothing, so
                    // the cache is left unchanged.
                    if (sync!=null && sync!= "null"){
                        // For example, duty 12 is cached under "12json".
                        sharedPreferences.edit().putString("${dutyId}json","$sync").apply()
                        // The selection is kept per site: site 3 reads "selected_duty_3", which
                        // defaults to 0.
                        val selectedDutyId = sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id",0)}",0)
                        if (dutyId==selectedDutyId){
                            //send to webview
                            evaluateJavascript("renderCheckpoints($sync)")
                            Log.i("renderCheckpoints30",sync.toString())
                        }
                    }
                }
            }

            Log.d("Checkpoints new", "checkpointsJson: $result")
        }
    }


}
