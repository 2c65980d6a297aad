package unnamed

/** The result of saving an order edit that changes nothing: nothing is sent and nothing is shown. */
object OrderNoop
