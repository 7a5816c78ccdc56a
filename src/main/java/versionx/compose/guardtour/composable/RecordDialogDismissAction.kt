/*
 * Wraps onDismiss as a callback object that passes each call straight through.
 */
package versionx.compose.guardtour.composable

internal class RecordDialogDismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
