/*
 * Tints a drawable after mutate(), so drawables sharing its constant state keep their tint.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

@Suppress("unused")
object DrawableTintUtils {
    fun tint(drawable: Drawable, @ColorInt color: Int) {
        drawable.mutate().setTint(color)
    }
}
