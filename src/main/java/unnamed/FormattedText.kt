package unnamed

import android.content.Context

class FormattedText(
    id: Int,
    private val formatter: ((Context, Any?) -> String?)?,
) : BonusInfo(id) {

    fun format(context: Context, serviceOption: Any?): String {
        // The custom formatter wins. If it is absent or returns null, the resource id is formatted
        // with serviceOption.
        return formatter?.invoke(context, serviceOption) ?: context.getString(id, serviceOption)
    }
}
