// Stand-in for androidx.camera.view.PreviewView (CameraX): a FrameLayout filled dark, where a
// camera picture would sit under the controls, since there is no camera to show. Not the real library.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class ScaleType { FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END }

    /**
     * The value is only stored here, and unlike CameraX, setting it changes nothing on screen.
     */
    var scaleType: ScaleType = ScaleType.FILL_CENTER

    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}

    init {
        setBackgroundColor(Color.BLACK)
    }
}
