/*
 * Fetches a form's field definitions from the server, caches them per form and site, then fetches
 * and caches option lists for dropdown fields. getformFieldData builds a request envelope from
 * shared preferences, upserts the returned result array, and calls getFieldOptionData for each
 * field whose typ is "dd". Both network methods catch exceptions and only log them, so callers get
 * no error signal. getAllFormField and getAllFieldOptions read the cache directly.
 */
package versionx.compose.guardtour.data.Login.form

import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.edit

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import versionx.compose.guardtour.database.ApiService
import versionx.compose.guardtour.database.dao.FieldDao
import versionx.compose.guardtour.database.dao.FieldOptionDao
import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.database.model.formFields
import versionx.compose.guardtour.utils.getUTCPlus530OffsetInMinutes

@Singleton
class FormRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val fieldDao: FieldDao,
    private val fieldOptionDao: FieldOptionDao,
): FormRepository {
    /**
     * Nothing is returned; the result lands in the field cache. site_id is read several times,
     * defaulting to 0 when unset, and that value keys both the request and the stored row.
     */
    override suspend  fun getformFieldData(module: String,formId: String){
        try {
            val siteIdsString = sharedPreferences.getString("site_ids", null)
            // A missing site_ids preference yields null, which Gson stores as a JSON null for
            // sids. A stored value that is not a JSON array makes asJsonArray throw, ending the
            // call in the catch below.
            val siteIdArray: JsonArray? = siteIdsString?.let {
                JsonParser.parseString(it).asJsonArray
            }
            val top = JsonObject()
            val data = JsonObject()
            data.addProperty("mod", module)
            data.addProperty("frm", formId)
            data.addProperty("sid", sharedPreferences.getInt("site_id", 0))
            data.add("sids", siteIdArray)
            top.add("payload", data)
            val vx= JsonObject()
            vx.addProperty("method","GET")
            vx.addProperty("tz",getUTCPlus530OffsetInMinutes())
            vx.addProperty("_vx",sharedPreferences.getInt("_vx",1))
            top.add("vx",vx)
            val wrapper = JsonObject()
            // Resulting body: {"data":{"payload":{mod, frm, sid, sids},"vx":{method, tz, _vx}}},
            // with _vx defaulting to 1 when not stored.
            wrapper.add("data", top)

            val response = apiService.getFormField(wrapper)
            if (response.isSuccessful) {
                val body = response.body()
                // A body without result gives null and is only logged. A result that is not an
                // array throws and is caught below.
                val resultArray = body?.getAsJsonArray("result")
                if (resultArray!=null){
                    val fields = formFields(
                        formId = formId,
                        data = resultArray,
                        sid = sharedPreferences.getInt("site_id", 0)
                    )
                    // Only the gt module resets last_incident_sync_time to 0, and only after a
                    // non-null result arrives.
                    if (module == "gt") {
                        sharedPreferences.edit {
                            putLong("last_incident_sync_time", 0L)
                        }
                    }
                    // Looking up and then updating or inserting keeps one cached row per formId
                    // and site. Copying the existing id makes the update replace that row instead
                    // of adding another.
                    withContext(Dispatchers.IO) {
                        val existingField = fieldDao.getFields(formId, sharedPreferences.getInt("site_id", 0) )

                        if (existingField != null) {
                            fields.id = existingField.id
                            fieldDao.update(fields)
                        } else {
                            fieldDao.insertformData(fields)
                        }
                    }
                    // Options are fetched one field at a time after the fields are stored. Each
                    // element must be an object with a string typ, or the exception skips the
                    // remaining fields. A failure inside getFieldOptionData is caught there, and
                    // the loop continues.
                    for (field in resultArray) {
                        val fieldObject = field.asJsonObject
                        val type = fieldObject["typ"].asString
                        if (type == "dd") {
                            getFieldOptionData(fieldObject)
                        }
                    }

                } else{
                    Log.i("field", "No results found in response")
                }

            } else {
                Log.i("field", "API call failed: ${response.message()}")
            }
        }catch (e: Exception) {
            Log.e("field", "Error fetching form field data: ${e.message}", e)
        }

    }
    /**
     * Plain DAO reads run on the caller's thread, unlike the fetch methods, which move DAO work to
     * Dispatchers.IO.
     */
    override fun  getAllFormField(formId: String, sid:Int):formFields{
        return fieldDao.getFields(formId,sid)
    }

    override fun getAllFieldOptions(sid: Int): List<FieldOptions> {
        return fieldOptionDao.getFieldOptions(sid)
    }

    /**
     * Sends no request when the field has neither cod nor mod. A primitive cod takes priority, and
     * mod, tag and get are then ignored. For example, a field whose cod is an array and whose mod
     * is "x" falls through to the mod branch. A non-primitive cod with no mod leaves only sid and
     * sids in the payload.
     */
    suspend fun getFieldOptionData(field: JsonObject){
        try {
            val hasCod = field.has("cod")
            val hasMod = field.has("mod")

            if (!hasCod && !hasMod) {
                return
            }
            val siteIdsString = sharedPreferences.getString("site_ids", null)
            val siteIdArray: JsonArray? = siteIdsString?.let {
                JsonParser.parseString(it).asJsonArray
            }
            val data = JsonObject()
            data.addProperty("sid", sharedPreferences.getInt("site_id", 0))
            data.add("sids", siteIdArray)
            if (hasCod && field.get("cod").isJsonPrimitive) {
                data.addProperty("cod", field.get("cod").asString)
            } else if (hasMod) {
                data.addProperty("mod", field.get("mod").asString)

                // Add tag if present and valid object
                val tag = field.takeIf { it.has("tag") && it.get("tag").isJsonObject }
                tag?.let {
                    data.add("tag", it.get("tag").asJsonObject)
                }

                // Add get if present and valid array
                if (field.has("get") && field.get("get").isJsonArray) {
                    data.add("get", field.get("get").asJsonArray)
                }
            }
            val wrapper = JsonObject()
            val top = JsonObject()
            top.add("payload",data)
            val vx = JsonObject()
            vx.addProperty("method", "GET")
            vx.addProperty("tz", getUTCPlus530OffsetInMinutes())
            vx.addProperty("_vx", sharedPreferences.getInt("_vx", 1))
            top.add("vx", vx)
            wrapper.add("data", top)
            Log.i("formdatapayload",wrapper.toString())

            val response = apiService.getFormFieldDataGet(wrapper)
            if (response.isSuccessful) {
                val body = response.body()
                val resultArray = body?.getAsJsonArray("result")
                resultArray?.let { jsonArray ->
                    val key = field.get("key").asString
                    val siteId = sharedPreferences.getInt("site_id", 0)
                    val fieldData = FieldOptions(
                        fieldKey = key,
                        data = jsonArray,
                        sid = siteId
                    )
                    withContext(Dispatchers.IO) {
                        val existingFieldOption  = fieldOptionDao.getFieldOptionByKey(key, sharedPreferences.getInt("site_id", 0))
                        // Options already cached for this key and site are replaced by the fresh ones.
                        if (existingFieldOption  == null) {
                            fieldOptionDao.insertFieldOptionData(fieldData)
                        } else {
                            fieldOptionDao.updateFieldOption(fieldData.copy(id = existingFieldOption.id))
                        }
                    }
                }
            } else {
                Log.i("field", "Failed while calling API: ${response.message()}")
            }

        }catch (e: Exception) {
            Log.e("field", "Error fetching field option data: ${e.message}", e)
        }
    }
}
