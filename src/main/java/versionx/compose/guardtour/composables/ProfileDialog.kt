/*
 * Shows a full-screen dialog with the user's name, business name and version, plus a close icon
 * and a sign-out button. What closing and signing out actually do is left to the caller through
 * the two callbacks.
 */
package versionx.compose.guardtour.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ProfileDialog(
    userName: String,
    businessName: String,
    version: String,
    onClose: () -> Unit,
    onSignOut: () -> Unit,
) {
    Surface(
        color = MaterialTheme.colorScheme.background,
    ) {
        Dialog(
            onDismissRequest = remember(onClose) { { onClose() } },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row {
                    IconButton(onClick = remember(onClose) { { onClose() } }) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null,
                        )
                    }
                }
                Column {
                    Text(text = userName)
                    Text(text = businessName)
                    TextButton(onClick = {}) {
                        Text(text = version)
                    }
                    // Only onSignOut is called here, not onClose, so the dialog stays open unless
                    // the caller removes it.
                    Button(onClick = { onSignOut() }) {
                        Text(text = "Sign out")
                    }
                }
            }
        }
    }
}
