/*
 * Keeps the bitmap delivered by a load in a field and posts a message with what=1, carrying this
 * target, to the handler. Clearing the load drops the bitmap reference.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class BitmapTarget extends BaseTarget {
   public Bitmap bitmap;
   public final Handler handler;
   public final int requestId;
   public final long uptimeMillis;

   public BitmapTarget(Handler handler, int requestId, long uptimeMillis) {
      this.handler = handler;
      this.requestId = requestId;
      this.uptimeMillis = uptimeMillis;
   }

   @Override
   public final void onResourceReady(Object resource) {
      this.bitmap = (Bitmap)resource;
      Handler handler = this.handler;
      // The message is due at the uptime fixed at construction, so the receiver reads the bitmap
      // no earlier than that time.
      handler.sendMessageAtTime(handler.obtainMessage(1, this), this.uptimeMillis);
   }

   @Override
   public final void onLoadCleared(Drawable placeholder) {
      this.bitmap = null;
   }
}
