package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Shows a loaded tariff car image; while none is loaded, or when loading fails, the bundled car icon. */
class ImageLoadTarget(
    view: ImageView,
    private val helper: TariffHelper,
    private val vipTariff: Boolean,
    private val service: ServiceType
) : CustomViewTarget<ImageView, Bitmap>(view) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.setImageResource(helper.getCarIconResource(service, vipTariff))
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        view.setImageResource(helper.getCarIconResource(service, vipTariff))
    }
}
