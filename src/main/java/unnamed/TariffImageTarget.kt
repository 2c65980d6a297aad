/*
 * Image target for a tariff view: a loaded bitmap is shown, and a failed or cleared load shows the
 * tariff's placeholder for the large or small size.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class TariffImageTarget(
    val view: TariffImageView,
    val tariff: AppModule,
    val isLarge: Boolean
) : BaseTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap) {
        view.setImageBitmap(resource)
    }

    override fun onLoadFailed(drawable: Drawable?) {
        view.setImageResource(tariff.getPlaceholderResId(isLarge))
    }

    override fun onLoadCleared(drawable: Drawable?) {
        view.setImageResource(tariff.getPlaceholderResId(isLarge))
    }
}
