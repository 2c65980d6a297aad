/*
 * Finds a column's position on a DatabaseStatement by name: first the exact name, then the name
 * wrapped in backticks, then, on API 25 and lower, a name ending in a dot plus the requested name.
 * getColumnIndexOrThrow uses this lookup and turns a miss into an exception that lists every
 * column.
 */
package unnamed

import android.os.Build

public fun DatabaseStatement.findColumnIndex(name: String): Int {
    val columnIndex = findExactColumnIndex(name)
    if (columnIndex >= 0) return columnIndex
    val columnIndexWithEscape = findExactColumnIndex("`$name`")
    if (columnIndexWithEscape >= 0) return columnIndexWithEscape
    // On API 25 and lower, also match column names that carry a prefix before a dot.
    if (Build.VERSION.SDK_INT <= 25 && name.isNotEmpty()) {
        val columnCount = columnCount
        val dotSuffix = ".$name"
        val dotSuffixWithEscape = "." + name + '`'
        for (i in 0 until columnCount) {
            val columnName = getColumnName(i)
            // A name plus 2 leaves room for the dot and at least one character before it: for
            // "id", "t.id" has length 4 and passes, while ".id" has length 3 and is skipped.
            if (columnName.length >= name.length + 2) {
                if (columnName.endsWith(dotSuffix) ||
                    columnName[0] == '`' && columnName.endsWith(dotSuffixWithEscape)
                ) {
                    return i
                }
            }
        }
    }
    // -1 means no match; getColumnIndexOrThrow tests for a value below 0.
    return -1
}

public fun DatabaseStatement.findExactColumnIndex(name: String): Int {
    val columnCount = columnCount
    for (i in 0 until columnCount) {
        if (name == getColumnName(i)) return i
    }
    return -1
}

public fun getColumnIndexOrThrow(stmt: DatabaseStatement, name: String): Int {
    return stmt.findColumnIndex(name).let {
        if (it >= 0) {
            return@let it
        }
        val columnCount = stmt.columnCount
        val columnNames = ArrayList<String>(columnCount)
        for (i in 0 until columnCount) {
            columnNames.add(stmt.getColumnName(i))
        }
        val columnListString = columnNames.joinToString()
        throw IllegalArgumentException(
            "Column '$name' does not exist. Available columns: [$columnListString]",
        )
    }
}
