/*
 * Acts on its argument according to type. Types 0 and 1 return whether an AddressEntity's
 * favoriteAddressId equals tm. Type 2 deletes old rows from table_cnmsg, and every other type
 * deletes them from table_cmsg; both return Unit.
 */
package unnamed

class DeleteOlderThanFunction(private val tm: Long, private val type: Int) : Function1<Any, Any> {
    override fun invoke(db: Any): Any {
        // The argument must match the branch, or the cast throws ClassCastException.
        return when (type) {
            0 -> (db as AddressEntity).favoriteAddressId == tm
            1 -> (db as AddressEntity).favoriteAddressId == tm
            2 -> {
                val connection = db as RawConnection
                // With tm = 1000, a row whose tm is 1000 is deleted and a row whose tm is 1001 is
                // kept.
                val statement = connection.compileStatement("DELETE FROM table_cnmsg WHERE tm <= ?")
                try {
                    statement.bindLong(1, tm)
                    statement.executeUpdateDelete()
                } finally {
                    statement.close()
                }
                Unit
            }
            else -> {
                val connection = db as RawConnection
                val statement = connection.compileStatement("DELETE FROM table_cmsg WHERE tm <= ?")
                try {
                    statement.bindLong(1, tm)
                    statement.executeUpdateDelete()
                } finally {
                    statement.close()
                }
                Unit
            }
        }
    }
}
