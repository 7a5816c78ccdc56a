/*
 * Shows a short toast saying the checkpoint is invalid, with a trailing period.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.widget.Toast

class ShowInvalidCheckpointMessageToast(private val context: Context) {

    fun run() {
        Toast.makeText(context, "Invalid Checkpoint.", Toast.LENGTH_SHORT).show()
    }
}
