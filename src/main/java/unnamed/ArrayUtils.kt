/*
 * Membership checks: extension functions on enums, collections, sets and ErrorInfo, plus an object
 * with static forms for Java callers. The object flattens arrays, primitive arrays and iterables
 * into lists, wraps any other value as one item and turns null into an empty list, so its checks
 * take mixed inputs. Its isOneOf and isAnyOf forms return false for a null value.
 */
package unnamed

import kotlin.reflect.KClass

/** [isOneOf] checks if any from [elements] equals to [this]*/
fun <E : Enum<E>> E?.isOneOf(vararg elements: E) = this != null && this in elements

fun Collection<Any>.intersects(elements: Collection<Any>) = if (isEmpty()) false else any { elements.contains(it) }


fun Collection<Any>.intersectsWith(vararg elements: Any) = isNotEmpty() && any { it in elements }

/**
 * An empty set gives true, since all holds when there are no items.
 */
fun HashSet<Any>.isSubsetOf(vararg elements: Any) = all { it in elements }

/**
 * Null and empty sets both fall back, and defaultValue runs only then.
 */
fun <T> Set<T>?.orDefault(defaultValue: () -> Set<T>) = if (this != null && isNotEmpty()) {
    this
} else {
    defaultValue()
}

fun ErrorInfo?.isAnyOf(vararg classes: KClass<*>): Boolean {
    if (this == null) return false
    for (kclass in classes) {
        if (this::class == kclass) return true
        // isInstance also accepts subclasses of kclass.
        if (kclass.isInstance(this)) return true
    }
    return false
}

/** The checks above in the static-call form that callers use. Arrays and collections alike. */
object ArrayUtils {
    /**
     * Collection is matched before Iterable, and any other value becomes one item, so items(5) is
     * [5].
     */
    private fun items(source: Any?): List<Any?> = when (source) {
        null -> emptyList()
        is Collection<*> -> source.toList()
        is Array<*> -> source.asList()
        is IntArray -> source.asList()
        is LongArray -> source.asList()
        is Iterable<*> -> source.toList()
        else -> listOf(source)
    }

    /** A collection value contains when any of its items is one of the elements. */
    @JvmStatic fun contains(value: Any?, elements: Array<*>): Boolean =
        if (value is Iterable<*> || value is Array<*>) containsAny(value, elements) else value != null && value in elements

    /**
     * JvmName keeps this apart from the array overload, which would otherwise have the same JVM
     * signature.
     */
    @JvmStatic @JvmName("containsAnyOf") fun contains(value: Any?, vararg elements: Any?): Boolean = contains(value, elements as Array<*>)

    @JvmStatic fun isOneOf(value: Any?, elements: Array<*>): Boolean = value != null && value in elements

    @JvmStatic fun isAnyOf(value: Any?, elements: Array<*>): Boolean = value != null && value in elements

    @JvmStatic @JvmName("isAnyOfValues") fun isAnyOf(value: Any?, vararg elements: Any?): Boolean = value != null && value in elements

    @JvmStatic fun containsAny(source: Any?, elements: Any?): Boolean {
        val wanted = items(elements)
        return items(source).any { it in wanted }
    }

    /**
     * Duplicates don't matter, and an empty or null elements gives true.
     */
    @JvmStatic fun containsAll(source: Any?, elements: Any?): Boolean = items(source).containsAll(items(elements))

    /**
     * Keeps first-seen order and drops duplicates; null ids give an empty set.
     */
    @JvmStatic fun <T> filterIds(ids: Collection<T>?, predicate: (T) -> Boolean): Set<T> =
        ids?.filterTo(LinkedHashSet(), predicate) ?: emptySet()
}
