/*
 * Builds the home top bar's actions from small callable objects, each given the MutableState it
 * flips, so the popup, menu, dialog and confirmation flags stay owned by the caller. The order of
 * calls sets the order on screen: first the popup toggle, then the overflow button, then the
 * dropdown menu that button opens.
 */
package versionx.compose.guardtour.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController

/**
 * The top bar's actions. An instance holds the states, and invoking it with the bar's RowScope
 * draws the site popup toggle and the overflow menu.
 */
class HomeTopAppBarActions(
    private val showPopupDialog: MutableState<Boolean>,
    private val showMenu: MutableState<Boolean>,
    private val showDutyInfoDialog: MutableState<Boolean>,
    private val homeViewModel: HomeViewModel,
    private val showConfirmation: MutableState<Boolean>,
    private val navController: NavHostController
) {

    /**
     * Reading showMenu.value during composition means every change to it recomposes this block,
     * which opens or closes the menu.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = TopAppBarPopupToggle(showPopupDialog),
            content = {
                TopAppBarPopupIconContent(showPopupDialog)
            }
        )
        // This button only flips showMenu; the DropdownMenu below reacts to the new value.
        IconButton(
            onClick = TopAppBarMenuToggle(showMenu),
            content = {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
            }
        )
        val isMenuVisible = showMenu.value
        // Dismissing by an outside tap or back press goes through this object, which receives
        // showMenu so it can close the menu.
        val menuDismiss = TopAppBarMenuDismiss(showMenu)

        // The menu content gets the dialog and confirmation flags, the view model and the nav
        // controller, which its items need to open dialogs or navigate.
        DropdownMenu(
            expanded = isMenuVisible,
            onDismissRequest = menuDismiss,
            modifier = Modifier.background(Color.White),
            content = {
                TopAppBarMenuContent(
                    showMenu,
                    showDutyInfoDialog,
                    homeViewModel,
                    showConfirmation,
                    navController
                )
            }
        )
    }
}
