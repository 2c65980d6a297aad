/*
 * A Glide listener for picture drawables that switches the target view's layer type: software
 * rendering once the picture is ready, and no layer after a failed load.
 */
package unnamed

import android.graphics.drawable.PictureDrawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget

class PictureDrawableListener : RequestListener<PictureDrawable> {

    override fun onResourceReady(
        resource: PictureDrawable,
        model: Any,
        target: Target<PictureDrawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // This cast throws if the target is not a ViewTarget.
        val view = (target as ViewTarget<*, *>).view
        // Returning false lets Glide go on to set the resource on the target as usual.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<PictureDrawable>,
        isFirstResource: Boolean,
    ): Boolean {
        val view = (target as ViewTarget<*, *>).view
        // Returning false here leaves the failure to Glide's normal handling on the target.
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        return false
    }
}
