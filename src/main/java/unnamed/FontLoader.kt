package unnamed

import android.content.Context
import android.graphics.Typeface

/**
 * Builds each FontType's Typeface once and keeps it; reload drops the kept faces so they are
 * built again. The faces are the platform's Roboto families.
 */
object FontLoader {

    private val typefaces = HashMap<FontType, Typeface>()

    @JvmStatic
    @Synchronized
    fun getTypeface(type: FontType, context: Context): Typeface =
        typefaces.getOrPut(type) {
            when (type) {
                FontType.ROBOTO_MEDIUM -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                FontType.ROBOTO_MEDIUM_ITALIC -> Typeface.create("sans-serif-medium", Typeface.ITALIC)
                FontType.ROBOTO_REGULAR -> Typeface.create("sans-serif", Typeface.NORMAL)
            }
        }

    /** The face for a font index from layout attributes; see FontType. */
    @JvmStatic
    fun loadFont(context: Context, index: Int): Typeface = getTypeface(FontType.values()[index], context)

    @JvmStatic
    @Synchronized
    fun reload(context: Context) {
        typefaces.clear()
    }
}
