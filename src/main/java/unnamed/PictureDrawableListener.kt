package unnamed

import android.graphics.drawable.PictureDrawable
import android.view.View

class PictureDrawableListener : ImageLoadListener<PictureDrawable> {

    override fun onResourceReady(
        resource: PictureDrawable,
        model: Any,
        target: ImageLoadTarget<PictureDrawable>,
        dataSource: ImageDataSource,
    ) {
        // This cast throws if the target is not a ViewImageLoadTarget.
        val view = (target as ViewImageLoadTarget<*, *>).view
        // The picture is drawn on a software layer while it is shown.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onLoadCleared(
        placeholder: ImagePlaceholder?,
        target: ImageLoadTarget<PictureDrawable>,
    ) {
        val view = (target as ViewImageLoadTarget<*, *>).view
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
