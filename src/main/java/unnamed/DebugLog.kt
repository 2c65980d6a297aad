package unnamed

/** The app logger under the name the screens call it by for their debug lines (d, log). */
typealias DebugLog = AppLogger
