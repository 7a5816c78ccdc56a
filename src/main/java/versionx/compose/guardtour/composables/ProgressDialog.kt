/*
 * Draws a small surface with a spinner and a line of text inside a Dialog, gated by a state flag
 * that the caller owns and sets.
 */
package versionx.compose.guardtour.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Modal spinner with a message, shown while [showDialog] is true. It cannot be dismissed by the
 * user: whoever started the work sets the state back to false.
 */
@Composable
fun ProgressDialog(message: String, showDialog: MutableState<Boolean>) {
    // Returning early removes the Dialog from composition, which is how setting the flag to false
    // closes it.
    if (!showDialog.value) return
    // The empty onDismissRequest means that even a dismiss request that got through would change
    // nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // MaterialTheme is written out in full because it is not imported here.
        Surface(shape = androidx.compose.material3.MaterialTheme.shapes.medium) {
            Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator()
                Spacer(Modifier.width(16.dp))
                Text(text = message)
            }
        }
    }
}
