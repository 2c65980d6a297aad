package unnamed

/** The ids whose tariff [find] still knows, in their order; unknown tariffs are dropped. */
fun Set<Int>.filterTariffs(find: (Int) -> Any?): Set<Int> = filterTo(LinkedHashSet()) { find(it) != null }

/** True when both sets hold the same ids, whatever their order. */
fun setsEqual(first: Set<Int>, second: Set<Int>): Boolean = first.size == second.size && first.containsAll(second)
