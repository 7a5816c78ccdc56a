/*
 * Room type converters between a Gson JsonObject and its JSON text, used for
 * CheckPointLogs.jsonData.
 */
package versionx.compose.guardtour.database.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonObject

class DataJsonConvertor {

    @TypeConverter
    fun fromJsonObject(jsonObject: JsonObject?): String? {
        return jsonObject?.toString()
    }

    @TypeConverter
    fun toJsonObject(jsonObjectString: String?): JsonObject? {
        if (jsonObjectString == null) return null
        // Any parse failure, such as stored text that is an array rather than an object, is caught
        // and read as null, so the row still loads.
        return try {
            Gson().fromJson(jsonObjectString, JsonObject::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
