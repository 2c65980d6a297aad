package unnamed

import android.content.Context

/** A plurals resource that formats a count into its quantity string, e.g. "3 hours". */
class PluralFormat(val pluralsRes: Int) {
    fun format(context: Context, count: Int): String =
        context.resources.getQuantityString(pluralsRes, count, count)
}
