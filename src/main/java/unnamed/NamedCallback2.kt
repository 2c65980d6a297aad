package unnamed

/**
 * Plain holder with identity equality. name may be null.
 */
class NamedCallback2(
    val name: String?,
    val callback: (Any?) -> Unit
)
