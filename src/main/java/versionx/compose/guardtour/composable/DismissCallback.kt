/*
 * Function object that forwards each invocation unchanged to the wrapped onDismiss lambda.
 */
package versionx.compose.guardtour.composable

private class DismissCallback(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
