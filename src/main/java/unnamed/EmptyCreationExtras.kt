package unnamed

import androidx.lifecycle.viewmodel.CreationExtras.Key as ExtrasKey

/**
 * A [CreationExtras] instance that holds no value for any key.
 */
class EmptyCreationExtras : CreationExtras() {
    /**
     * Returns null for every key. The class keeps no state.
     */
    override fun <T> get(key: ExtrasKey<T>): T? = null

    companion object {
        @JvmField
        val EMPTY: EmptyCreationExtras = EmptyCreationExtras()
    }
}
