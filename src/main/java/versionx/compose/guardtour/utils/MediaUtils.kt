/*
 * Builds the media JSON exchanged with the form page as Gson objects nested four levels deep. It
 * also forwards image compression to the incident package.
 */
package versionx.compose.guardtour.utils

import android.content.Context
import com.google.gson.JsonObject

/**
 * One captured media entry in the form's shape: {"val":{<type>:{"val":{<timestamp>:{"val":<uri>}}}}}.
 * The timestamp is the media id that MEDIA_DEL looks for, and a uri not starting with "https" is
 * a local file still to be uploaded.
 */
fun createMediaJsonObject(type: String, timestamp: String, uri: String?): JsonObject {
    val entry = JsonObject()
    // A null uri is stored as JSON null, so the "val" key is still present.
    entry.addProperty("val", uri)
    val entries = JsonObject()
    entries.add(timestamp, entry)
    val typeObject = JsonObject()
    typeObject.add("val", entries)
    val values = JsonObject()
    values.add(type, typeObject)
    return JsonObject().apply { add("val", values) }
}

/**
 * The Home form's variant of createMediaJsonObject: the same shape, plus the form field it belongs
 * to under "key".
 */
fun createFieldMediaJsonObject(typ: String, fieldKey: String, timestamp: String, path: String?): JsonObject {
    return createMediaJsonObject(typ, timestamp, path).apply {
        // "key" sits at the top level beside the outer "val", not inside the typed entry.
        addProperty("key", fieldKey)
    }
}

/**
 * A copy of the field request the page sent, with the media path (uploaded URL or local file) set
 * as its "val". The copy keeps concurrent uploads for the same request apart.
 */
fun updateMediaJsonObject(mediaInfo: JsonObject, path: String?): JsonObject {
    // deepCopy leaves the caller's object unchanged. Only "val" is replaced on the copy, and every
    // other field the page sent is kept.
    return mediaInfo.deepCopy().apply {
        addProperty("val", path)
    }
}

/**
 * Compresses the image file in place to a JPEG of about 100 KB and returns its "file://" path, or
 * null on failure. The work is done by the incident screen's compressImage.
 */
suspend fun compressImage(imagePath: String, context: Context): String? {
    // The name is fully qualified so the call reaches the incident package's compressImage rather
    // than this same-named function.
    return versionx.compose.guardtour.incident.compressImage(imagePath)
}
