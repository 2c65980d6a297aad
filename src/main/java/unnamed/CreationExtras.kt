/*
 * Holds creation extras in an insertion-ordered map and leaves lookup to subclasses. Equality,
 * hash and string form use only that map, so two instances with equal entries compare equal
 * whatever their subclass.
 */
package unnamed

import androidx.lifecycle.viewmodel.CreationExtras.Key as ExtrasKey

abstract class CreationExtras {

    val extras = LinkedHashMap<ExtrasKey<*>, Any?>()

    abstract operator fun <T> get(key: ExtrasKey<T>): T?

    final override fun equals(other: Any?): Boolean {
        if (other !is CreationExtras) return false
        return extras == other.extras
    }

    final override fun hashCode(): Int {
        return extras.hashCode()
    }

    final override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }
}
