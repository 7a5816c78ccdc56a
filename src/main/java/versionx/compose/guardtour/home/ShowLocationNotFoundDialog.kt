/*
 * Shows an alert that the location could not be fetched, with a fixed message.
 */
package versionx.compose.guardtour.home

import android.app.AlertDialog

class ShowLocationNotFoundDialog(
    private val model: HomeViewModel
){

    fun run(): AlertDialog{

        // Because show() is called here, the returned dialog is already visible, and OK only
        // dismisses it.
        return AlertDialog.Builder(model.context)
            .setTitle("Location Not Found")
            .setMessage("Unable to fetch current location.")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }

}
