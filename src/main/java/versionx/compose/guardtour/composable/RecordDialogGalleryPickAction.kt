/*
 * Swaps the source-selection view for the gallery picker, clearing the selection flag before
 * setting the picker flag.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogGalleryPickAction(
    private val showSourceSelection: MutableState<Boolean>,
    private val showGalleryPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSourceSelection.value = false
        showGalleryPicker.value = true
    }
}
