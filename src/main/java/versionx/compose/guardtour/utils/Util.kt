package versionx.compose.guardtour.utils

import java.text.SimpleDateFormat
import java.util.Calendar

fun getCurrentTime(format: String): String {
    val c: Calendar = Calendar.getInstance()
    var dateString = ""
    println("Current time => " + c.time)
    // The pattern is formatted in the default locale and time zone, and an invalid pattern throws
    // IllegalArgumentException.
    val dfDate = SimpleDateFormat(format)
    dateString = dfDate.format(c.time)
    return dateString;
}
