package unnamed

/**
 * A lazily filled slot: [value] is computed by [factory] on first use and then kept.
 */
class CachedHolder(private val factory: () -> Any?) {

    @Volatile
    private var cached: Any? = null

    @Volatile
    private var filled = false

    val value: Any?
        get() {
            if (!filled) {
                synchronized(this) {
                    if (!filled) {
                        cached = factory()
                        filled = true
                    }
                }
            }
            return cached
        }
}
