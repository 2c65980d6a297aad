package unnamed

/** The app logger under the name the screens call it by for one-line logs. */
typealias Logger4 = AppLogger
