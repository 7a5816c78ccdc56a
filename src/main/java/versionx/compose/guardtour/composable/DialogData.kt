/*
 * Holds one dialog's message, with the title and Info icon defaulting when a caller omits them.
 */
package versionx.compose.guardtour.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector

data class DialogData(
    val message: String,
    val title: String = "Alert",
    val icon: ImageVector = Icons.Default.Info
)
