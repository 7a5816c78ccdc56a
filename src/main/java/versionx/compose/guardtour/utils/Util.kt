package versionx.compose.guardtour.utils

import android.util.Base64
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun getCurrentTime(format: String): String {
    val c: Calendar = Calendar.getInstance()
    println("Current time => " + c.time)
    // The pattern is formatted in the default locale and time zone, and an invalid pattern throws
    // IllegalArgumentException.
    val dfDate = SimpleDateFormat(format)
    return dfDate.format(c.time)
}

/**
 * The UTC+5:30 offset in minutes (330), whatever the device's zone. Sent to the server as "tz".
 */
fun getUTCPlus530OffsetInMinutes(): Int {
    return 5 * 60 + 30
}

/**
 * UTC date and time in ISO 8601 with milliseconds, e.g. "2024-08-24T10:15:30.123Z": the same form
 * convertUtcToEpoch reads back.
 */
fun formatDateTime(millis: Long): String {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(Date(millis))
}

/**
 * The month and year of today, e.g. "08-2024", used as a folder in storage paths.
 */
fun dateFormatOfMonthAndYear(): String {
    return SimpleDateFormat("MM-yyyy", Locale.US).format(Date())
}

// Most specific first, since a shorter pattern would also accept the start of a longer string.
private val serverDatePatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSX",
    "yyyy-MM-dd'T'HH:mm:ssX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd"
)

/**
 * Epoch milliseconds of a server time: digits are taken as epoch milliseconds already, otherwise
 * the text is read as an ISO-like date, in UTC when it carries no zone. Null when unreadable.
 */
private fun parseServerTime(value: String?): Long? {
    val text = value?.trim()
    if (text.isNullOrEmpty()) return null
    if (text.all { it.isDigit() }) return text.toLongOrNull()
    for (pattern in serverDatePatterns) {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.isLenient = false
        try {
            return format.parse(text)?.time
        } catch (e: ParseException) {
            // try the next pattern
        }
    }
    Log.e("parseServerTime", "Unreadable date: $text")
    return null
}

/**
 * Epoch milliseconds of a server date string, or null when it is missing or unreadable.
 */
fun convertDateStringToLong(dateString: String?): Long? {
    return parseServerTime(dateString)
}

/**
 * Epoch milliseconds of a UTC date string such as "2024-08-24T10:15:30.123Z", or null.
 */
fun convertUtcToEpoch(utcString: String): Long? {
    return parseServerTime(utcString)
}

/**
 * E.164 form "+<cc><number>". Accepts "<number>-<cc>" (as the login screen stores it) or a number
 * that already starts with "+"; a null number gives "".
 */
fun String?.formatPhoneNumber(): String {
    if (this.isNullOrBlank()) return ""
    val text = this.trim()
    if (text.contains("-")) {
        val number = text.substringBeforeLast("-").filter { it.isDigit() }
        val countryCode = text.substringAfterLast("-").filter { it.isDigit() }
        return "+$countryCode$number"
    }
    return "+" + text.filter { it.isDigit() }
}

/**
 * Decrypts Base64 AES/CBC/PKCS5Padding text with the key and IV from the "aes" config. They are
 * used as UTF-8 text when that has an AES size (16, 24 or 32 bytes), otherwise read as Base64.
 * Null when decryption fails.
 */
fun decryptValue(cipherText: String, key: String, iv: String): String? {
    return try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(aesBytes(key), "AES"),
            IvParameterSpec(aesBytes(iv))
        )
        String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        Log.e("decryptValue", "Decryption failed: ${e.message}")
        null
    }
}

private fun aesBytes(value: String): ByteArray {
    val bytes = value.toByteArray(Charsets.UTF_8)
    return if (bytes.size == 16 || bytes.size == 24 || bytes.size == 32) bytes
    else Base64.decode(value, Base64.DEFAULT)
}

/**
 * The incident type from f.typ.val: the text itself, or for a choice {"<id>":{"val":"<name>"}}
 * the first name. Null when absent.
 */
fun extractTypValue(data: JsonObject): String? {
    return try {
        val typ = data.getAsJsonObject("f")?.getAsJsonObject("typ")?.get("val") ?: return null
        when {
            typ.isJsonPrimitive -> typ.asString
            typ.isJsonObject -> typ.asJsonObject.entrySet().firstOrNull()?.value
                ?.asJsonObject?.get("val")?.asString
            else -> null
        }
    } catch (e: Exception) {
        Log.e("extractTypValue", "No incident type: ${e.message}")
        null
    }
}

/**
 * The "msg" field of a JSON object text, or null when the text is not such an object or has none.
 */
fun extractMsgFromJson(json: String): String? {
    return try {
        val msg = JsonParser.parseString(json).asJsonObject.get("msg") ?: return null
        if (msg.isJsonPrimitive) msg.asString else msg.toString()
    } catch (e: Exception) {
        null
    }
}

/**
 * [url] with its scheme and host replaced by the "guardtour.host" system property when that is set
 * (e.g. "http://127.0.0.1:8089" for a local stand-in server); otherwise [url] as the code gives it.
 */
fun hostUrl(url: String): String =
    System.getProperty("guardtour.host")?.let { url.replaceFirst(Regex("^https://[^/]+"), it) } ?: url
