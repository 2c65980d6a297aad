package unnamed

import tgf.core.chat.db.ChatDatabase

// The names ResetSessionAction (the sign-out reset) calls on the preference files and the chat
// database.

/** Removes every value of the preference file. */
fun BaseDataWrapper.clear() = clearPrefs()

/** Drops the stored chat messages and notices; the database stays open for the next session. */
fun ChatDatabase.release() = clearAllTables()
