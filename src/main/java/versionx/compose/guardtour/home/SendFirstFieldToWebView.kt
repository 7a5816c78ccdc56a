/*
 * Looks up the stored fields for the form whose id is the entry's key at the current site, builds
 * a SEND message from them and hands it to the web view dialog. The field lookup runs on the
 * caller's dispatcher. Payload building, which also queries field options, runs on IO. Publishing
 * switches to Main.
 */
package versionx.compose.guardtour.home

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendFirstFieldToWebView(
    private val model: HomeViewModel,
    private val firstEntry: Map.Entry<String, JsonElement>
) {

    suspend fun run() {

        // The site id comes from preferences and falls back to 0 when unset; buildPayload reads it
        // the same way.
        val data = model.fieldDao.getDataByFormId(
            "${firstEntry.key}",
            model.sharedPreferences.getInt(
                "site_id",
                0
            )
        )

        val payloadJson = withContext(Dispatchers.IO) {
            buildPayload(data)
        }

        // ShowJavaScriptPayload writes view-model state, so it runs on Main.
        withContext(Dispatchers.Main) {
            ShowJavaScriptPayload(model, payloadJson).run()
        }
    }

    private fun buildPayload(data: JsonArray?): JsonObject {

        val dataToSend = JsonObject().apply {

            addProperty("method", "SEND")

            add("payload", JsonObject().apply {

                add("auth", model.createAuthJson())

                add("fields", JsonArray().apply {
                    // A null result leaves "fields" as an empty array.
                    data?.forEach { add(it) }
                })

                val fieldOptions = model.formRepository
                    .getAllFieldOptions(
                        model.sharedPreferences.getInt(
                            "site_id",
                            0
                        )
                    ) ?: emptyList()

                add(
                    "data",
                    model.createJsonObjectFromFieldOptions(fieldOptions)
                )

                // "formValues" is always sent empty.
                add("formValues", JsonObject())
            })
        }

        return dataToSend
    }
}
