package unnamed

/**
 * The insert statement a DAO binds its rows to; [kind] names the statement (0: the chat
 * notification counts of DatabaseQueries).
 */
class EntityAdapter(val kind: Int)
