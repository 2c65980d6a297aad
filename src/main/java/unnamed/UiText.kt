package unnamed

import android.content.Context

/** A text given by its string resource, resolved only when shown. */
class UiText(val id: Int) {
    fun asString(context: Context): String = context.getString(id)
}
