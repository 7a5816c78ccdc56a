package versionx.compose.guardtour.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Each lambda is created once and shared. closeIcon shows a Close icon, and emptyContent draws nothing.
 */
object SharedComposables {

    // Close icon
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Close")
    }

    // Empty content
    internal val emptyContent: @Composable () -> Unit = {}
}
