/*
 * Supplies the Home top bar's pieces as small composables and as click-handler factories. Each
 * factory returns a lambda that closes over a MutableState owned by the caller, so the bar, its
 * icon and its menu read and write the same flags. The toggles flip their flag, while the dismiss
 * only clears it. Each menu entry resets showMenu before acting, then raises a dialog flag or
 * navigates.
 */
package versionx.compose.guardtour.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import versionx.compose.guardtour.Screen

/**
 * The signed-in staff member's name as the Home top bar title.
 */
@Composable
fun TopBarTitle(userName: String) {
    Text(text = userName)
}

/**
 * Opens the site popup, or closes it when it is already open.
 */
fun TopAppBarPopupToggle(showPopupDialog: MutableState<Boolean>): () -> Unit = {
    showPopupDialog.value = !showPopupDialog.value
}

/**
 * The popup's icon, filled while the popup is open.
 */
@Composable
fun TopAppBarPopupIconContent(showPopupDialog: MutableState<Boolean>) {
    Icon(
        imageVector = if (showPopupDialog.value) Icons.Filled.AccountCircle else Icons.Outlined.AccountCircle,
        contentDescription = null
    )
}

/**
 * Opens the overflow menu, or closes it when it is already open.
 */
fun TopAppBarMenuToggle(showMenu: MutableState<Boolean>): () -> Unit = {
    showMenu.value = !showMenu.value
}

/**
 * Meant for the menu's dismiss request. Unlike the toggle, repeated calls keep the menu closed
 * instead of reopening it.
 */
fun TopAppBarMenuDismiss(showMenu: MutableState<Boolean>): () -> Unit = {
    showMenu.value = false
}

/**
 * The overflow menu. Each entry closes the menu first, then opens the duty list, goes to the
 * incident form, or asks before switching staff.
 */
@Composable
fun ColumnScope.TopAppBarMenuContent(
    showMenu: MutableState<Boolean>,
    showDutyInfoDialog: MutableState<Boolean>,
    homeViewModel: HomeViewModel,
    showConfirmation: MutableState<Boolean>,
    navController: NavHostController
) {
    // This entry only raises showDutyInfoDialog. Whatever composes against that flag shows the
    // duty list.
    DropdownMenuItem(
        text = { Text(text = "Duty info") },
        onClick = {
            showMenu.value = false
            showDutyInfoDialog.value = true
        }
    )
    // navigate pushes the incident route onto navController's back stack, so Back returns to Home.
    DropdownMenuItem(
        text = { Text(text = "Incident") },
        onClick = {
            showMenu.value = false
            navController.navigate(Screen.Incident.route)
        }
    )
    // This entry only raises showConfirmation. It clears no staff data itself.
    DropdownMenuItem(
        text = { Text(text = "Switch staff") },
        onClick = {
            showMenu.value = false
            showConfirmation.value = true
        }
    )
}
