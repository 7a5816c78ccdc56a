/*
 * Hides the source-selection view first, then calls onDismiss, so the flag is already false when
 * onDismiss runs.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogSourceCancelAction(
    private val onDismiss: () -> Unit,
    private val showSourceSelection: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSourceSelection.value = false
        onDismiss()
    }
}
