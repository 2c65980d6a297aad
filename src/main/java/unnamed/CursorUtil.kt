/*
 * Resolves cursor column names with fallbacks: the exact name first, then the name wrapped in
 * backticks, then on API 25 and lower a suffix match against prefixed column names. The throwing
 * variant turns a -1 from that lookup into an exception that lists the columns the cursor has.
 */
package unnamed

import android.database.Cursor
import android.os.Build

fun Cursor.getColumnIndexOrThrow(name: String): Int {
    val index = findColumnIndex(name)
    if (index >= 0) {
        return index
    }
    // Reading the names for the message may itself fail, so the list falls back to "unknown" and
    // the intended exception is still thrown.
    val availableColumns = try {
        columnNames.joinToString()
    } catch (e: Exception) {
        "unknown"
    }
    throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
}

fun Cursor.findColumnIndex(name: String): Int {
    val directIndex = getColumnIndex(name)
    if (directIndex >= 0) {
        return directIndex
    }
    val quotedName = "`$name`"
    val quotedIndex = getColumnIndex(quotedName)
    if (quotedIndex >= 0) {
        return quotedIndex
    }

    // For API < 26, we need this workaround.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
        if (name.isNotEmpty()) {
            val columnNames = columnNames

            val endWithPattern = "." + name
            val quotedEndWithPattern = concatChar(".", '`', name)

            columnNames.forEachIndexed { index, existingColumnName ->
                // check endsWith or startsWith(`)
                if (existingColumnName.length >= name.length + 2 &&
                        (existingColumnName.endsWith(endWithPattern) ||
                                (existingColumnName[0] == '`' && existingColumnName.endsWith(quotedEndWithPattern)))) {
                    // The first matching column wins when several share the suffix.
                    return index
                }
            }
        }
    }

    return -1
}
