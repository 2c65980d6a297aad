package unnamed

/** The app's log sink under the name the order interactors and their factories use. */
typealias Logger = Logger2
