/*
 * Opens the submit dialog by setting its shared visibility state to true.
 */
package versionx.compose.guardtour.home

import androidx.compose.runtime.MutableState

internal class ShowSubmitDialog(
    private val submitDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        submitDialog.value = true
    }
}
