/*
 * Runs one of two statements against table_cnmsg for a cid and oid pair on the connection passed
 * in. Kind 0 deletes the matching rows and returns Unit. Any other kind reads one row into a
 * StatusRecord. Each statement is closed in a finally block, so it is released even when binding,
 * stepping or mapping throws.
 */
package unnamed

class MessagesCountTransaction(val conversationId: Int, val orderId: Long, val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                p1 as RawConnection
                val _stmtDeleteEntry = p1.compileStatement("DELETE FROM table_cnmsg WHERE cid = ? AND oid = ?")
                try {
                    // Bind positions are 1-based: position 1 takes the conversation id widened to
                    // Long, and position 2 takes the order id.
                    var _argIndex = 1
                    _stmtDeleteEntry.bindLong(_argIndex, conversationId.toLong())
                    _argIndex = 2
                    _stmtDeleteEntry.bindLong(_argIndex, orderId)
                    _stmtDeleteEntry.executeUpdateDelete()
                } finally {
                    _stmtDeleteEntry.close()
                }
                Unit
            }
            else -> {
                p1 as RawConnection
                val _sql: String = "SELECT * FROM table_cnmsg WHERE cid = ? AND oid = ?"
                val _stmt = p1.query(_sql, arrayOf<Any?>(conversationId.toLong(), orderId))
                try {
                    val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
                    val _columnIndexOfConversationId: Int = _stmt.getColumnIndexOrThrow("cid")
                    val _columnIndexOfMessagesCount: Int = _stmt.getColumnIndexOrThrow("cnt")
                    val _columnIndexOfOrderId: Int = _stmt.getColumnIndexOrThrow("oid")
                    val _columnIndexOfLastUpdate: Int = _stmt.getColumnIndexOrThrow("tm")
                    val _result: StatusRecord
                    // Only the first matching row is mapped; any further rows for the same pair
                    // are ignored.
                    if (_stmt.moveToFirst()) {
                        val _tmpId: Int
                        // id, cid and cnt are read as Long and narrowed with toInt, which keeps
                        // only the low 32 bits; oid and tm stay Long.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpConversationId: Int
                        _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId).toInt()
                        val _tmpMessagesCount: Int
                        _tmpMessagesCount = _stmt.getLong(_columnIndexOfMessagesCount).toInt()
                        val _tmpOrderId: Long
                        _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId)
                        val _tmpLastUpdate: Long
                        _tmpLastUpdate = _stmt.getLong(_columnIndexOfLastUpdate)
                        _result = StatusRecord(_tmpId, _tmpConversationId, _tmpMessagesCount, _tmpOrderId, _tmpLastUpdate)
                    } else {
                        // No matching row is an error: error() throws IllegalStateException, so
                        // callers get an exception, never null.
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <tgf.core.chat.db.entity.MessagesCount>.")
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
