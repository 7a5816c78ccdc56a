/*
 * Builds the upload record for one scanned checkpoint. It adds details to the passed fNode in
 * place: geo position, an optional image entry, an optional checklist form and the battery level.
 * It then wraps fNode in a data/payload envelope and queues it through updateDataDao with sync 0.
 * When geo-tagging is on and the scan lies farther from the stored checkpoint position than
 * GEO_DISTANCE, it also records the checkpoint coordinates, the distance and an "away" tag. After
 * the insert, a local image is registered as a MediaFile linked to the returned row id, and
 * processLogs runs last.
 */
package versionx.compose.guardtour.home

import android.location.Location
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.database.model.MediaFile
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.utils.dateFormatOfMonthAndYear
import versionx.compose.guardtour.utils.getBatteryPercentage
import versionx.compose.guardtour.utils.isBatteryOptimizationEnabled
import versionx.compose.guardtour.utils.showBatteryOptimizationDialog

suspend fun HomeViewModel.saveScannedCheckpoint(
        fNode: JsonObject,
        chklistData: JsonObject?,


        ) {
    // Step 1: Geo-tagging check
    val geoTaggingEnabled = sharedPreferences.getBoolean("GEO_TAG", false)
    if (geoTaggingEnabled) {
        try {
            // A null context leaves location null, which takes the toast branch below instead of
            // tagging a position.
            val location = context?.let { getLocationAsync(it) }


            if (location == null) {

                // The toast is posted on the main dispatcher because this suspend function may be
                // running on a background dispatcher.
                withContext(Dispatchers.Main) {
                    showToast("Please Turn On Location To Scan.") // Show Toast on Main thread

                }

                val isBatteryOptEnabled = isBatteryOptimizationEnabled(context!!)

                if (isBatteryOptEnabled) {
                    showBatteryOptimizationDialog(context!!)
                }

            } else {
                // The first two components of the location are taken as latitude and longitude.
                val (latitude, longitude) = location

                fNode?.get("f")?.asJsonObject?.add(
                    "geo",
                    JsonObject().apply {
                        addProperty("val", "$latitude,$longitude")
                    }
                )


                // The checkpoint index is the second "|"-separated field of the scanned QR text,
                // so "x|12" gives 12. A missing or non-numeric field throws here, and the catch
                // below reports it.
                val scannedIdx = scannedDataFromQr?.split("|")?.getOrNull(1)
                val idx = scannedIdx!!.toInt()
                val site_Id = sharedPreferences.getInt("site_id", 0)

                val masJson = masterDao.getChkptDetailsBYId(idx, site_Id)
                val fObj = masJson?.data?.get("f")?.asJsonObject
                Log.i("chkndf", fObj.toString() )
                if (fObj!!.has("geo_loc")) {
                    val geoLocValue = fObj.get("geo_loc")?.asJsonObject?.get("val")?.asString
                    if (geoLocValue != null) {
                        Log.i("chkndf location", geoLocValue)
                        // geo_loc holds "lat,lng" text, for example "12.9,77.6", which becomes
                        // [12.9, 77.6]. A malformed value throws and is reported by the catch
                        // below.
                        val geoLoc = geoLocValue.split(",").map { it.toDouble() }
                        val chkptLatitude = geoLoc[0]
                        val chkptLongitude = geoLoc[1]
                        Log.i("chkndf location2", "$chkptLatitude, $chkptLongitude)")
                        val results = FloatArray(1)
                        // The distance in meters between the scan position and the stored
                        // checkpoint is written into results[0].
                        Location.distanceBetween(
                            latitude,
                            longitude,
                            chkptLatitude,
                            chkptLongitude,
                            results
                        )
                        val distanceInMeters = results[0].roundToInt()
                        Log.i("LocationDistance", "Distance from checkpoint: ${distanceInMeters} meters")

                        val gd =sharedPreferences.getInt("GEO_DISTANCE", 0)
                        Log.i("LocationDistance", "Distance from checkpoint: ${gd} meters")
                        // GEO_DISTANCE defaults to 0, so when it is unset any nonzero distance
                        // counts as away. With 38 m against a limit of 25 m, the loc, geo_dis and
                        // away entries are added. At 20 m only geo stays.
                        if (distanceInMeters > gd) {
                            fNode.get("f").asJsonObject.add(
                                "loc",
                                JsonObject().apply {
                                    addProperty("val", "$chkptLatitude,$chkptLongitude")
                                }
                            )

                            Log.i("locadded" ,"$chkptLatitude,$chkptLongitude")
                            fNode.get("f").asJsonObject.add(
                                "geo_dis",
                                JsonObject().apply {
                                    addProperty("val", distanceInMeters)
                                }
                            )
                            Log.i("locadded2" ," $distanceInMeters")

                            // tags is created on demand, and the contains check keeps repeated
                            // calls from adding "away" twice.
                            if (!fNode.has("tags")) {
                                fNode.add("tags", JsonArray())
                            }

                            val tagsArray = fNode.getAsJsonArray("tags")
                            if (!tagsArray.contains(JsonPrimitive("away"))) {
                                tagsArray.add("away")
                            }

                        }
                    }

                }
            }
        } catch (e: Exception) {
            // Any failure in the geo step only shows a toast. Saving continues, so the record is
            // still queued without the distance fields.
            withContext(Dispatchers.Main) {
                showToast("Error fetching location: ${e.message}")

            }
            Log.i("exception while fetching", "${e.message}")
        }


    }
    // Step 2: Check if image exists and add to `fNode`
    if (_time.toInt() != 0) {
        // The image entry is keyed by getTime(). Only an https path is stored as its value. A
        // local file path stays empty here and is registered as a MediaFile after the insert.
        fNode["f"].asJsonObject.add(
            "img",
            JsonObject().apply {
                add("val", JsonObject().apply {
                    add(getTime().toString(), JsonObject().apply {
                        addProperty("val", if (_filePath.startsWith("https")) _filePath else "")
                    })
                })
            }
        )
    }
    // Step 3: Check if checklist exists and add to `fNode`

    if (chklistData != null) {
        // The checklist is recorded as a form entry keyed by chklistFormId with chkListNm as its
        // value. A matching "frm-<id>" tag is added below without duplicates.
        fNode?.get("f")?.asJsonObject?.add(
            "frm",
            JsonObject().apply {
                add("val", JsonObject().apply {
                    add(chklistFormId, JsonObject().apply {
                        addProperty("val", chkListNm)
                    })
                })
            }
        )
        Log.i("chklistData",chklistData.toString() )
        if (!fNode.has("tags")) {
            fNode.add("tags", JsonArray())
        }
        val tagsArray = fNode.getAsJsonArray("tags")
        if (!tagsArray.contains(JsonPrimitive("frm-${chklistFormId}"))) {
            tagsArray.add("frm-${chklistFormId}")
        }

        // The raw checklist answers travel beside the form entry under chklist.f.
        fNode.add(
            "chklist",
            JsonObject().apply {
                add("f", chklistData)
            }
        )
    }

    // Step 4: Construct final JSON structure

    val bp = context?.let { getBatteryPercentage(it) }

    Log.i("battery percentage",bp.toString())


    // The battery level is added only when a context was available to read it.
    if (bp != null) {
        fNode.addProperty("battlvl",bp)
    }



    // The envelope is data.payload for fNode plus a vx block with method POST and the stored _vx,
    // which defaults to 1.
    val fullJson = JsonObject().apply {
        add("data", JsonObject().apply {
            add("payload", fNode)
            add("vx", JsonObject().apply {
                addProperty("method", "POST")
                addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            })
        })
    }

    Log.i("full fjson", fullJson.toString())



    // The ttl is now plus 86400000 ms × 7, which is 604,800,000 ms or seven days. sync 0 leaves
    // the row waiting to be sent.
    val update = _updateData(
        sync = 0,
        ttl = System.currentTimeMillis() + (86400000 * 7),
        sid = sharedPreferences.getInt("site_id", 0),
        data = fullJson
    )

    // The returned id becomes the incidentId that ties the image file to this queued record.
    val insertedIncidentId = updateDataDao.insertOrUpdate(update)  // Insert and get returned ID

    if (_time.toInt() != 0) {


        // Only file-scheme paths are queued for upload. The storage path has the form
        // gt/<site_id>/<month and year>/<device_id>_<time>.jpg.
        if (_filePath.startsWith("file")) {

            val mediaFile = MediaFile()
            val monthAndYear = dateFormatOfMonthAndYear()
            mediaFile.localPath = filePath
            mediaFile.fieldId = _time.toString()
            mediaFile.incidentId = insertedIncidentId.toInt()
            mediaFile.typ = "img"
            mediaFile.imageTyp = "guardimage"
            mediaFile.storagePath =
                "gt/${sharedPreferences.getInt("site_id", 0)}/${monthAndYear}/${sharedPreferences.getString("device_id", "")}_${mediaFile.fieldId}.jpg" // Generate storage path
            mediaFile.sid = sharedPreferences.getInt("site_id", 0)
            Log.i("storage path", "${mediaFile.storagePath}")



            Log.i("Inserted successfully", update.toString())
            fileDao.insert(mediaFile)
        }



    }
    // processLogs runs only after the record and any media row have been inserted.
    processLogs()




}
