package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Every load outcome first stops the progress drawable on the image view.
 */
class BitmapTarget2(private val viewHolder: BannerFragment) : nG<Bitmap>() {
    override fun j(placeholder: Drawable?) {
        viewHolder.imageView?.progressDrawable?.stop()
    }

    /**
     * A failed load shows the connection-error state in the message box.
     */
    override fun g(errorDrawable: Drawable?) {
        viewHolder.imageView?.progressDrawable?.stop()
        viewHolder.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    /**
     * A successful load sets the bitmap and hides the message box.
     */
    override fun f(resource: Bitmap) {
        viewHolder.imageView?.progressDrawable?.stop()
        viewHolder.imageView?.setImageBitmap(resource)
        viewHolder.messageBox?.hide()
    }
}
