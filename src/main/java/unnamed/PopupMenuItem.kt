package unnamed

import android.content.Context

/**
 * A row of an ItemPopup menu. selectedIndex is the icon's drawable, -1 for none; the check badge
 * shows only while [visible].
 */
class PopupMenuItem(val id: Int) {
    var selectedIndex: Int = -1
    var title: String? = null
    var subtitle: String? = null
    var visible: Boolean = false
    var checked: Boolean = false

    fun setTextFromResource(context: Context, resId: Int) {
        title = context.getString(resId)
    }

    /** The same as setTextFromResource, in the form the favourites' popups call. */
    fun setTitle(context: Context, resId: Int) = setTextFromResource(context, resId)
}
