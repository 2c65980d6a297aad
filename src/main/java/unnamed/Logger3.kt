package unnamed

/** The same app logger under the name that most components take it by. */
typealias Logger3 = Logger2
