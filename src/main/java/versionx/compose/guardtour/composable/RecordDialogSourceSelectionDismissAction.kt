/*
 * Behaves like the cancel action: clears the source-selection flag, then calls onDismiss, in that
 * order.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal class RecordDialogSourceSelectionDismissAction(
    private val onDismiss: () -> Unit,
    private val showSourceSelection: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSourceSelection.value = false
        onDismiss()
    }
}
