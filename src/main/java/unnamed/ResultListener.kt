package unnamed

/** The fragments' name for FragmentResultHandler: a host passes a tagged result on to them. */
typealias ResultListener = FragmentResultHandler
