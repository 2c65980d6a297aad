package unnamed

/** The client interactor (the signed-in user's data and requests) under its other name. */
typealias ApiClient = AuthSession
