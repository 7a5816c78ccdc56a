/*
 * Renders whatever DialogManager.currentDialog holds as a Material3 alert, using its icon, title
 * and message; dismissing and OK both call DialogManager.dismissDialog.
 */
package versionx.compose.guardtour.composables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

/**
 * Shows the dialog that [DialogManager] currently holds, from any screen; OK dismisses it.
 */
@Composable
fun DialogObserver() {
    // collectAsState recomposes on each new value, so the alert appears or disappears as that
    // value changes.
    val dialog by DialogManager.currentDialog.collectAsState()
    // A null value draws nothing.
    dialog?.let {
        AlertDialog(
            onDismissRequest = { DialogManager.dismissDialog() },
            icon = { Icon(it.icon, contentDescription = null) },
            title = { Text(it.title) },
            text = { Text(it.message) },
            confirmButton = { TextButton(onClick = { DialogManager.dismissDialog() }) { Text("OK") } }
        )
    }
}
