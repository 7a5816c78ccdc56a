/*
 * Passes each recorded video URI string unchanged to onVideoCaptured, so an instance can serve as
 * a (String) -> Unit callback.
 */
package versionx.compose.guardtour.composable

/**
 * Forwards the recorded-video callback:
 * invoke(uri) -> onVideoCaptured(uri).
 */
class VideoCaptureForwarder(
    private val onVideoCaptured: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(
        videoUri: String
    ) {
        onVideoCaptured(videoUri)
    }
}
