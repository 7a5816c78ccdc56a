/*
 * Contract for loading form definitions from the server and reading back the cached form fields
 * and dropdown options for each site.
 */
package versionx.compose.guardtour.data.Login.form

import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.database.model.formFields

interface FormRepository {
    suspend fun getformFieldData(module: String, formId: String)
    fun getAllFormField(formId: String, sid: Int): formFields
    fun getAllFieldOptions(sid: Int): List<FieldOptions>
}
