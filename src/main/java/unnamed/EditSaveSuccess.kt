package unnamed

/** The result of an order edit that was paid for (when needed) and saved. */
object EditSaveSuccess
