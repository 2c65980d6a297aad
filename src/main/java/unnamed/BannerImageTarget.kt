/*
 * Glide target that puts a loaded bitmap into the fragment's image view. Every callback stops the
 * progress drawable, and a failed load shows the connection-error state in the message box.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Views that are already null are skipped by the safe calls.
 */
class BannerImageTarget(private val fragment: BannerFragment) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        fragment.imageView?.progressDrawable?.stop()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        fragment.imageView?.progressDrawable?.stop()
        fragment.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        fragment.imageView?.progressDrawable?.stop()
        fragment.imageView?.setImageBitmap(resource)
        fragment.messageBox?.hide()
    }
}
