package unnamed

class SqlStatementFactory(val db: SqliteDatabase) : RawConnection {

    override fun prepare(sql: String): SqlStatement {
        val s = sql.trim().uppercase()
        // Stopping two characters early keeps s[i + 1] in range. Example: "SELECT 1" has length 8,
        // so n = 6.
        val n = s.length - 2
        var i2 = -1
        if (n >= 0) {
            var i = 0
            // Find the first significant character, skipping whitespace, line comments and block comments
            scan@ while (i < n) {
                val c = s[i]
                if (c > ' ') {
                    if (c == '-' && s[i + 1] == '-') {
                        // A line comment with no newline after it leaves i2 at -1, which yields a
                        // PlainStatement.
                        i = s.indexOf('\n', i + 2)
                        if (i < 0) break
                    } else if (c == '/' && s[i + 1] == '*') {
                        var end = i + 1
                        do {
                            end = s.indexOf('*', end + 1)
                            if (end < 0) break@scan
                        } while (end + 1 < n && s[end + 1] != '/')
                        i = end + 2
                        continue
                    } else {
                        i2 = i
                        break
                    }
                }
                i++
            }
        }
        // coerceAtMost limits the prefix to the end of the text when fewer than three characters
        // remain.
        val prefix = if (i2 < 0 || s.length < i2) null else s.substring(i2, (i2 + 3).coerceAtMost(s.length))

        return when {
            prefix == null -> PlainStatement(db, sql)
            prefix.startsWith("SEL") || prefix.startsWith("PRA") || prefix.startsWith("WIT") ->
                ParameterizedStatement(db, sql).apply {
                    intArgs = IntArray(0)
                    longArgs = LongArray(0)
                    doubleArgs = DoubleArray(0)
                    stringArgs = arrayOfNulls(0)
                    blobArgs = arrayOfNulls(0)
                }
            else -> PlainStatement(db, sql)
        }
    }

    override fun close() {
        db.close()
    }
}
