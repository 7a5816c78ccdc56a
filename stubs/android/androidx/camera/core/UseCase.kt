// Stand-in for CameraX core (androidx.camera.core): UseCase, Camera, CameraSelector, Preview.
// There is no camera; these only carry what this app's calls need. Not the real library.
package androidx.camera.core

abstract class UseCase {
    /** Set while bound by ProcessCameraProvider.bindToLifecycle (the stand-in's own bookkeeping). */
    @Volatile
    internal var bound = false
}

/**
 * Empty here, whereas CameraX's Camera exposes getCameraControl and getCameraInfo.
 */
interface Camera

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

class Preview private constructor() : UseCase() {

    /** Where preview frames would go; the stand-in never sends any. */
    interface SurfaceProvider

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}
