/*
 * Every callback casts owner at call time, so owner can be swapped later but must match mode, or a
 * ClassCastException follows. The no-argument constructor uses mode 2 with a null owner, which
 * makes every call a no-op until owner is set.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Mode 0 forwards to a host [Drawable], mode 1 invalidates a [TextView],
 * any other mode forwards scheduling to a wrapped [Drawable.Callback].
 */
class DrawableCallbackDelegate(@JvmField var owner: Any?, @JvmField val mode: Int) : Drawable.Callback {

    constructor() : this(null, 2)

    private fun ignoreDrawable(drawable: Drawable) {}

    /**
     * In mode 0 the drawable argument is ignored, and invalidation goes through the owner
     * drawable's own invalidateSelf. In modes other than 0 and 1, invalidation is dropped even
     * when a callback is wrapped.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        when (mode) {
            0 -> (owner as Drawable).invalidateSelf()
            1 -> (owner as TextView).invalidate()
            else -> {}
        }
    }

    override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
        when (mode) {
            0 -> (owner as Drawable).unscheduleSelf(runnable)
            // Mode 1 drops unschedule requests, just as scheduleDrawable drops schedule requests.
            1 -> {}
            else -> {
                // A null owner is allowed here and simply skips forwarding.
                val callback = owner as Drawable.Callback?
                callback?.unscheduleDrawable(drawable, runnable)
            }
        }
    }

    override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, date: Long) {
        when (mode) {
            0 -> (owner as Drawable).scheduleSelf(runnable, date)
            1 -> {}
            else -> {
                val callback = owner as Drawable.Callback?
                callback?.scheduleDrawable(drawable, runnable, date)
            }
        }
    }
}
