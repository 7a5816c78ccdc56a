/*
 * Handles a confirmed sign-out by closing the confirmation dialog, then clearing the view model's
 * data, then navigating to staff login with Home popped off the back stack.
 */
package versionx.compose.guardtour.home

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import versionx.compose.guardtour.Screen

internal class ConfirmSignOut(
    private val homeViewModel: HomeViewModel,
    private val navController: NavHostController,
    private val showConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showConfirmation.value = false
        homeViewModel.clearData()
        // Navigate to Login Page and pop Home off the backstack.
        navController.navigate(Screen.StaffLogin.route, PopUpHomeNavOptions)
    }
}
