/*
 * Caches Home's two downloaded pages as files in the app's private files directory, so they can be
 * shown offline. The public pairs differ only in file name. Downloads go through
 * downloadHtmlContent, while saves and loads run on Dispatchers.IO. A failed save or load is only
 * logged, and a failed load yields null.
 */
package versionx.compose.guardtour.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.incident.downloadHtmlContent

// Cache files of the Home screen's duty list page and form page, kept apart.
private const val LIST_HTML_FILE = "saved_list.html"
private const val FORM_HTML_FILE = "saved_form.html"

/**
 * Both download helpers delegate unchanged. The list or form choice matters only when saving and
 * loading.
 */
suspend fun downloadHtmlContentforList(url: String): String? = downloadHtmlContent(url)

suspend fun downloadHtmlContentforForm(url: String): String? = downloadHtmlContent(url)

suspend fun saveHtmlToLocalforList(htmlContent: String, context: Context) =
    saveHtml(htmlContent, context, LIST_HTML_FILE)

suspend fun saveHtmlToLocalforForm(htmlContent: String, context: Context) =
    saveHtml(htmlContent, context, FORM_HTML_FILE)

suspend fun loadLocalHtmlforList(context: Context): String? = loadHtml(context, LIST_HTML_FILE)

suspend fun loadLocalHtmlforForm(context: Context): String? = loadHtml(context, FORM_HTML_FILE)

/**
 * Each save replaces the whole file in the app's files directory.
 */
private suspend fun saveHtml(htmlContent: String, context: Context, fileName: String) {
    withContext(Dispatchers.IO) {
        try {
            val file = File(context.filesDir, fileName)
            // toByteArray encodes as UTF-8, matching readText below and the UTF-8 charset the list
            // WebView declares when loading cached HTML.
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
            // readText decodes the whole file into memory. An empty file yields an empty string,
            // not null.
            if (file.exists()) file.readText() else null
        } catch (e: Exception) {
            Log.e("HtmlLoader", "Error loading local HTML", e)
            null
        }
    }
}
