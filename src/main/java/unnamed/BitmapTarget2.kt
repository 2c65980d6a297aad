package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Every load outcome first stops the progress drawable on the image view.
 */
class BitmapTarget2(private val viewHolder: BannerFragment) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        viewHolder.imageView?.progressDrawable?.stop()
    }

    /**
     * A failed load shows the connection-error state in the message box.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        viewHolder.imageView?.progressDrawable?.stop()
        viewHolder.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    /**
     * A successful load sets the bitmap and hides the message box.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        viewHolder.imageView?.progressDrawable?.stop()
        viewHolder.imageView?.setImageBitmap(resource)
        viewHolder.messageBox?.hide()
    }
}
