package unnamed

/** The text helpers that the order and trip APIs take (StringMerger is the one the graph hands on). */
interface AppUtils
