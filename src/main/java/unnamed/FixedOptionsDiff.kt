package unnamed

/** A change of the chosen options: the ids taken away and the ids added. */
class FixedOptionsDiff(val removed: Set<Int>, val added: Set<Int>)
