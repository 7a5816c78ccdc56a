/*
 * A single shared callback that does nothing, for dialog events needing no response.
 */
package versionx.compose.guardtour.composable

internal object RecordDialogNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
