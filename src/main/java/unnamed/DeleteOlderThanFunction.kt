package unnamed

class DeleteOlderThanFunction(private val tm: Long, private val type: Int) : Function1<Any, Any> {
    override fun invoke(db: Any): Any {
        // Types 0 and 1 are id-equality predicates, 2 deletes from table_cnmsg, and any other
        // value deletes from table_cmsg.
        return when (type) {
            0 -> (db as AddressEntity).id == tm
            1 -> (db as AddressEntity).id == tm
            2 -> {
                val connection = db as OV0
                // Rows whose tm equals the cutoff are also removed, because the query uses <=.
                val statement = connection.n0("DELETE FROM table_cnmsg WHERE tm <= ?")
                try {
                    statement.b(1, tm)
                    statement.g0()
                } finally {
                    statement.close()
                }
                Unit
            }
            else -> {
                val connection = db as OV0
                val statement = connection.n0("DELETE FROM table_cmsg WHERE tm <= ?")
                try {
                    statement.b(1, tm)
                    statement.g0()
                } finally {
                    statement.close()
                }
                Unit
            }
        }
    }
}
