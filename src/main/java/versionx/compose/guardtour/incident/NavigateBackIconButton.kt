/*
 * Provides a back-arrow icon button that pops the given NavHostController's back stack.
 */
package versionx.compose.guardtour.incident

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * The button holds no state, so each tap pops once and two quick taps pop two entries.
 */
@Composable
internal fun NavigateBackIconButton(navController: NavHostController) {
    // Pops one back-stack entry; popBackStack's false result when nothing is left goes unused.
    IconButton(
        onClick = { navController.popBackStack() },
        content = { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
    )
}
