/*
 * Keeps one app-wide slot for the dialog on screen. showDialog fills the slot and dismissDialog
 * empties it, and observers of currentDialog draw or hide the dialog from that value.
 */
package versionx.compose.guardtour.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object DialogManager {
    /**
     * Null means no dialog is shown. Only the latest dialog is kept, so a new one replaces an
     * unshown one.
     */
    private val _currentDialog = MutableStateFlow<DialogData?>(null)
    val currentDialog: StateFlow<DialogData?> = _currentDialog.asStateFlow()

    fun showDialog(
        message: String,
        title: String = "Alert",
        icon: ImageVector = Icons.Default.Info
    ) {
        // StateFlow skips values equal to the current one, so showing an equal dialog again does
        // not emit.
        _currentDialog.value = DialogData(message, title, icon)
    }

    fun dismissDialog() {
        _currentDialog.value = null
    }
}
