/*
 * Sign-out click handler that forwards the sign-out event and navigation actions to the view
 * model. It then closes both the submit dialog and the popup dialog.
 */
package versionx.compose.guardtour.home

import androidx.compose.runtime.MutableState
import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.utils.LogoutUIEvent

internal class SignOutAction(
    private val homeViewModel: HomeViewModel,
    private val navigationActions: AppNavigationActions,
    private val submitDialog: MutableState<Boolean>,
    private val showPopupDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.onUIEvents(LogoutUIEvent.OnSignOutEvent, navigationActions)
        submitDialog.value = false
        showPopupDialog.value = false
    }
}
