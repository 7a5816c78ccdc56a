/*
 * A zero-argument callback that does nothing, visible only within this file.
 */
package versionx.compose.guardtour.home

private object NoOpAction: () -> Unit {
    override fun invoke() {
        //do nothing
    }
}
