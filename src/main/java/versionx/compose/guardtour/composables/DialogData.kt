/*
 * Holds one dialog's message, title and icon; callers override only the title or icon they need.
 */
package versionx.compose.guardtour.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector

data class DialogData(
    val message: String,
    val title: String = "Alert",
    val icon: ImageVector = Icons.Default.Info,
)
