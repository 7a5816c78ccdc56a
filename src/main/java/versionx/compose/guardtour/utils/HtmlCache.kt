package versionx.compose.guardtour.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Cache files of the Home screen's duty list page and form page, kept apart.
private const val LIST_HTML_FILE = "saved_list.html"
private const val FORM_HTML_FILE = "saved_form.html"

suspend fun downloadHtmlContentforList(url: String): String? = downloadHtml(url)

suspend fun downloadHtmlContentforForm(url: String): String? = downloadHtml(url)

suspend fun saveHtmlToLocalforList(htmlContent: String, context: Context) =
    saveHtml(htmlContent, context, LIST_HTML_FILE)

suspend fun saveHtmlToLocalforForm(htmlContent: String, context: Context) =
    saveHtml(htmlContent, context, FORM_HTML_FILE)

suspend fun loadLocalHtmlforList(context: Context): String? = loadHtml(context, LIST_HTML_FILE)

suspend fun loadLocalHtmlforForm(context: Context): String? = loadHtml(context, FORM_HTML_FILE)

/**
 * Connect and read each time out after 5 s. Any status other than 200, or any exception, yields
 * null rather than throwing.
 */
private suspend fun downloadHtml(url: String): String? {
    return withContext(Dispatchers.IO) {
        try {
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 5000
            urlConnection.readTimeout = 5000
            urlConnection.connect()

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                urlConnection.inputStream.bufferedReader().use { reader ->
                    reader.readText()
                }
            } else null
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error downloading HTML", e)
            null
        }
    }
}

/**
 * Each save replaces the whole file in the app's files directory.
 */
private suspend fun saveHtml(htmlContent: String, context: Context, fileName: String) {
    withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, fileName)
            FileOutputStream(file).use { it.write(htmlContent.toByteArray()) }
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error saving HTML to local storage", e)
        }
    }
}

/**
 * Null when nothing has been cached yet.
 */
private suspend fun loadHtml(context: Context, fileName: String): String? {
    return withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, fileName)
            if (file.exists()) file.readText() else null
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error loading local HTML", e)
            null
        }
    }
}
