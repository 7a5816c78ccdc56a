/*
 * Closes the confirmation dialog by setting its shared visibility state to false.
 */
package versionx.compose.guardtour.home

import androidx.compose.runtime.MutableState

internal class HideConfirmation(
    private val showConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showConfirmation.value = false
    }
}
