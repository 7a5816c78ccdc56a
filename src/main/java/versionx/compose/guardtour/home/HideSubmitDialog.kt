/*
 * Closes the submit dialog by setting its shared visibility state to false.
 */
package versionx.compose.guardtour.home

import androidx.compose.runtime.MutableState

internal class HideSubmitDialog(
    private val submitDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        submitDialog.value = false
    }
}
