/*
 * Resolves display text from the optional formatter, falling back to string resource id formatted
 * with the option when the formatter is absent or returns null.
 */
package unnamed

import android.content.Context

class FormattedText(
    val id: Int,
    private val formatter: ((Context, Any?) -> String?)?,
) {

    fun format(context: Context, serviceOption: Any?): String {
        return formatter?.invoke(context, serviceOption) ?: context.getString(id, serviceOption)
    }
}
