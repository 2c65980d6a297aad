/*
 * Glide target that receives the driver image for an assignment push. It crops the image to a
 * circle and hands it to the notification helper. On load failure it hands over a bitmap decoded
 * from the app's resources instead. Either outcome calls showOrderNotification with the same
 * request.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class CircleBitmapTarget(
    private val holder: DriverNotificationHelper,
    private val request: DriverAssignedPush
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val result = try {
            val output = Bitmap.createBitmap(resource.width, resource.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, resource.width, resource.height)
            paint.setAntiAlias(true)

            canvas.drawARGB(0, 0, 0, 0)
            paint.setColor(-12434878) // 0xFF424242
            // The radius is half the width, so a non-square image is clipped to a circle sized by
            // its width and centred in the bitmap.
            canvas.drawCircle(resource.width / 2.0f, resource.height / 2.0f, (resource.width / 2.0f), paint)
            // SRC_IN keeps the image's pixels only where the circle was drawn and leaves
            // everything else transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(resource, rect, rect, paint)

            output
        } catch (e: Exception) {
            // If any step of the crop throws, the uncropped image is shown instead of nothing.
            resource
        }

        holder.showOrderNotification(request, result)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val resources = holder.context.getResources()
        val result = BitmapFactory.decodeResource(resources, 2131231255)
        holder.showOrderNotification(request, result)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
