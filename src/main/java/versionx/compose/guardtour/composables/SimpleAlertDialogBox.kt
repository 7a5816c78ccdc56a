/*
 * A one-button Material3 alert whose title, text and button label all come from the caller.
 */
package versionx.compose.guardtour.composables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * An alert with a single confirm button, such as the forced-update prompt.
 */
@Composable
fun SimpleAlertDialogBox(
    title: String,
    text: String,
    onDismiss: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit
) {
    // There is no dismiss button: onDismiss runs only for back press or a tap outside, and the
    // confirm button calls onConfirm alone.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = confirmText)
            }
        },
        title = { Text(text = title) },
        text = { Text(text = text) }
    )
}
