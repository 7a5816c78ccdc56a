/*
 * Keeps at most one pending dialog in a single shared state flow: showDialog replaces any current
 * dialog with new DialogData, dismissDialog clears it to null, and observers read currentDialog to
 * decide what to show.
 */
package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object DialogManager {
    private val _currentDialog = MutableStateFlow<DialogData?>(null)
    val currentDialog: StateFlow<DialogData?> = _currentDialog.asStateFlow()

    fun showDialog(
        message: String,
        title: String = "Alert",
        icon: ImageVector = Icons.Default.Info
    ) {
        _currentDialog.value = DialogData(message, title, icon)
    }

    fun dismissDialog() {
        _currentDialog.value = null
    }
}
