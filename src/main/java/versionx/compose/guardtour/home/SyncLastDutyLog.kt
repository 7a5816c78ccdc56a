/*
 * Fetches the server's latest log for a duty and reconciles it with the checkpoint JSON cached in
 * SharedPreferences under "<dutyId>json". The path depends on three things: whether the server
 * returned an entry, whether a cached copy exists, and how the entry's creation time compares with
 * lastDutySyncTime. It then rebuilds checkpoint JSON from the DAO and hands off to
 * LastDutyLogCheckpointSync, LastDutyLogRender or syncNewLog, or it merges the server and cached
 * data through the page's syncLog script. Merged results are written back to the cache and
 * rendered only for the duty selected at the stored site_id.
 */
package versionx.compose.guardtour.home

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import versionx.compose.guardtour.utils.convertUtcToEpoch

/**
 * Every failure is caught and logged, including the non-null assertions below, so the caller gets
 * no error signal.
 */
internal suspend fun HomeViewModel.syncLastDutyLog(payload: JsonObject, dutyId: Int, lastDutySyncTime: Long) {
    try {
        Log.i("getlastlogpayload", payload.toString())
        val response = apiService.gtLogByDutyId(payload)
        if (response.isSuccessful) {
            // The !! throws when a successful response has no body, and the outer handler catches
            // it.
            val data = response.body()!!         // sync log object
            val result = data.getAsJsonArray("result")
            Log.i("size", result.size().toString())
            if (result.size() > 0) {
                try {
                    val firstEntry = result[0].asJsonObject
                    Log.i("size", "${result.size()} $firstEntry")
                    val logData = firstEntry.getAsJsonObject("data")
                    val sync = logData?.getAsJsonObject("sync")
                    val storedJson = sharedPreferences.getString("${dutyId}json", "")
                    // Here the cached string passes isNullOrEqual(""), so checkpoint JSON is
                    // rebuilt from the DAO for this duty and the stored site_id (0 when unset). It
                    // is then run with the server log through LastDutyLogCheckpointSync on the
                    // main thread.
                    if (storedJson.isNullOrEqual("")) {
                        val dutyData = masterDao.getDutyDataById(dutyId, sharedPreferences.getInt("site_id", 0))
                        val chkptsData = masterDao.getCheckpointsForDuty(dutyId, sharedPreferences.getInt("site_id", 0))
                        val completeJsonData = createChkptsJson(
                            dutyData,
                            createUserPayload(),
                            createBizPayload(),
                            chkptsData
                        )
                        Log.i("construct json", completeJsonData.toString())
                        withContext(Dispatchers.Main) {
                            LastDutyLogCheckpointSync(this@syncLastDutyLog, completeJsonData, dutyId, data, lastDutySyncTime)()
                        }
                    } else {
                        val oldData = storedJson?.let { parseCheckpointData(it) }     // local data
                        // This re-reads the same first entry, following the path data.f.cdt.val.
                        val logUtcTime = data.getAsJsonArray("result")
                            ?.get(0)
                            ?.asJsonObject
                            ?.getAsJsonObject("data")
                            ?.getAsJsonObject("f")
                            ?.getAsJsonObject("cdt")
                            ?.get("val")?.asString
                        // Example: if cdt converts to 1000 and lastDutySyncTime is 2000, the cache
                        // counts as outdated and is rebuilt. Equal values keep the cache. Either
                        // !! throws when cdt is missing or cannot be converted.
                        val isLocalFileOutdated = convertUtcToEpoch(logUtcTime!!)!! < lastDutySyncTime
                        if (isLocalFileOutdated) {
                            val dutyData = masterDao.getDutyDataById(dutyId, sharedPreferences.getInt("site_id", 0))
                            val chkptsData = masterDao.getCheckpointsForDuty(dutyId, sharedPreferences.getInt("site_id", 0))
                            val completeJsonData = createChkptsJson(
                                dutyData,
                                createUserPayload(),
                                createBizPayload(),
                                chkptsData
                            )
                            withContext(Dispatchers.Main) {
                                LastDutyLogRender(this@syncLastDutyLog, completeJsonData, dutyId, storedJson!!)()
                            }
                        } else {

                            // The payload pairs the raw server response with the parsed cache. A
                            // null oldData is added by Gson as JSON null.
                            val finalJson = JsonObject().apply {
                                add("log", data)
                                add("oldChkptData", oldData)
                            }

                            Log.i("last sync log", finalJson.toString())

                            // When webView is null, nothing is merged or cached.
                            webView?.post {
                                // JsonPrimitive turns the JSON text into a quoted, escaped string
                                // literal, so syncLog receives a string rather than an object.
                                val jsCode = "syncLog(${JsonPrimitive(finalJson.toString())})"
                                webView?.evaluateJavascript(jsCode) { finalData ->
                                    Log.i("latest Log", finalData.toString())
                                    // WebView reports a null or undefined script result as the
                                    // text "null". In that case checkpoint JSON is rebuilt on the
                                    // IO dispatcher instead.
                                    if (finalData != null && finalData != "null") {
                                        sharedPreferences.edit().putString("${dutyId}json", finalData).apply()
                                        // Only the duty selected for the current site is rendered.
                                        // With no stored selection the key reads 0.
                                        if (dutyId == sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id", 0)}", 0)) {
                                            evaluateJavascript("renderCheckpoints($finalData)")
                                            Log.i("renderCheckpoints6", storedJson.toString())
                                        }
                                    } else {
                                        viewModelScope.launch(Dispatchers.IO) {
                                            buildCheckpointJson(dutyId, data)
                                        }
                                    }

                                }

                            }

                        }

                    }
                } catch (e: Exception) {
                    // A failure here stays in this branch, so the response is still logged below.
                    Log.e("JsonParsing", "Error parsing sync object: ${e.message}")
                }
            } else {
                // No server entry: without a cache, a new log is started through syncNewLog. With
                // a cache, the cached JSON is rendered for the selected duty and syncLog is not
                // called.
                var storedJson = sharedPreferences.getString("${dutyId}json", "")
                if (storedJson.isNullOrEqual("")) {
                    val dutyData = masterDao.getDutyDataById(dutyId, sharedPreferences.getInt("site_id", 0))
                    val chkptsData = masterDao.getCheckpointsForDuty(dutyId, sharedPreferences.getInt("site_id", 0))
                    val completeJsonData = createChkptsJson(
                        dutyData,
                        createUserPayload(),
                        createBizPayload(),
                        chkptsData
                    )
                    withContext(Dispatchers.Main) {
                        syncNewLog(completeJsonData, dutyId, data)
                    }
                } else {
                    if (dutyId == sharedPreferences.getInt("selected_duty_${sharedPreferences.getInt("site_id", 0)}", 0)) {
                        // The cached string is inserted verbatim as a JavaScript expression.
                        evaluateJavascript("renderCheckpoints($storedJson)")
                        Log.i("renderCheckpoints8", storedJson.toString())
                    }
                }

            }
            Log.i("duty data  by Id", data.toString())
        } else {
            // A failed HTTP status leaves both the cache and the page unchanged.
            Log.i("duty data is null", "nncnjkj")
        }
    } catch (e: Exception) {
        Log.i("exception", e.message.toString())
    }

}
