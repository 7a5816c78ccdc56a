/*
 * A Material3 confirmation alert with no state; the caller decides when it shows and what exiting
 * does.
 */
package versionx.compose.guardtour.composables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Asks before the app is left with Back; "Exit" runs [onExit], "Cancel" or a tap outside [onDismiss].
 */
@Composable
fun ExitConfirmationDialog(onExit: () -> Unit, onDismiss: () -> Unit) {
    // Cancel and a tap outside share onDismiss, so the caller cannot tell them apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Exit") },
        text = { Text("Do you want to exit the app?") },
        confirmButton = { TextButton(onClick = onExit) { Text("Exit") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
