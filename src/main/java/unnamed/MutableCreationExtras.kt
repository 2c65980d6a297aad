/*
 * A CreationExtras whose entries can be set after construction, starting from a copy of another
 * instance's entries.
 */
package unnamed

import androidx.lifecycle.viewmodel.CreationExtras.Key
import unnamed.EmptyCreationExtras.Companion.EMPTY

class MutableCreationExtras(
    initialExtras: CreationExtras
) : CreationExtras() {
    init {
        extras.putAll(initialExtras.extras)
    }

    /**
     * Starts empty.
     */
    constructor() : this(initialExtras = EMPTY)

    override operator fun <T> get(key: Key<T>): T? = extras[key] as T?

    operator fun <T> set(key: Key<T>, value: T) {
        extras[key] = value
    }
}
