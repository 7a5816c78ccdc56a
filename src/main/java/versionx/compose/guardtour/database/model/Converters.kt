/*
 * Room type converters that write a Gson JsonArray as JSON text and parse it back on read, used by
 * FieldOptions.data.
 */
package versionx.compose.guardtour.database.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonArray

class Converters {

    /**
     * One Gson instance, shared by both directions.
     */
    private val gson = Gson()

    @TypeConverter
    fun fromJsonArray(jsonArray: JsonArray?): String? {
        return jsonArray?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun toJsonArray(json: String?): JsonArray? {
        // A null column stays null; malformed text makes Gson throw here.
        return json?.let { gson.fromJson(it, JsonArray::class.java) }
    }
}
