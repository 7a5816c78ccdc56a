/*
 * Shows an alert that the location could not be fetched, with the exception's message appended.
 */
package versionx.compose.guardtour.home

import android.app.AlertDialog

class ShowLocationErrorDialog(
    private val model: HomeViewModel,
    private val e: Exception

) {

    fun run(): AlertDialog {
        return AlertDialog.Builder(model.context)
            .setTitle("Location Not Found")
            .setMessage("Unable to fetch current location." + e.message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
