package unnamed

/** The key of the [index]-th value of a preferences class: its prefix followed by the index. */
fun indexedKey(index: Int, prefix: String): String = prefix + index
