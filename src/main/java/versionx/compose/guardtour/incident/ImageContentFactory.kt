/*
 * Builds a new ImageView for each given Context, scaled to fit its bounds while keeping its aspect
 * ratio.
 */
package versionx.compose.guardtour.incident

import android.content.Context
import android.widget.ImageView

internal object ImageContentFactory : Function1<Context, ImageView> {
    override fun invoke(context: Context): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
