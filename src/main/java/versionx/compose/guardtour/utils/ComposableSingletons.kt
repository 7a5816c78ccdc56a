package versionx.compose.guardtour.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Each lambda is created once and shared. lambda_1 shows a Close icon, and lambda_2 draws nothing.
 */
object ComposableSingletons {

    // Close icon
    internal val lambda_1: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Close")
    }

    // Empty content
    internal val lambda_2: @Composable () -> Unit = {}
}
