package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.LayoutInflater
import kotlin.math.roundToInt

/** Density conversions with the system display metrics, and screen measures of an activity. */
object DensityUtils {
    @JvmStatic fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    @JvmStatic fun dp(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun dp2px(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun dpToPxOf(dp: Float): Int = dpToPx(dp)
    @JvmStatic fun toPx(dp: Float): Int = dpToPx(dp)

    /** The size of the activity's display in pixels. */
    @JvmStatic
    fun getScreenSize(activity: Activity): Point {
        val metrics = activity.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
    @JvmStatic fun screenSize(activity: Activity): Point = getScreenSize(activity)
    @JvmStatic fun getMetrics(activity: Activity): Point = getScreenSize(activity)

    /** The status bar height from the system dimension, or 0 when there is none. */
    @JvmStatic
    fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic fun of(context: Context): LayoutInflater = LayoutInflater.from(context)
}

/** This many dp in pixels, with the system display metrics. */
fun Float.dpToPx(): Int = DensityUtils.dpToPx(this)
