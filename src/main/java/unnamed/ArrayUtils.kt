package unnamed

import kotlin.reflect.KClass

/** [isOneOf] checks if any from [elements] equals to [this]*/
fun <E : Enum<E>> E?.isOneOf(vararg elements: E) = this != null && this in elements

/**
 * An empty receiver returns false without scanning elements.
 */
fun Collection<Any>.intersects(elements: Collection<Any>) = if (isEmpty()) false else any { elements.contains(it) }


fun Collection<Any>.intersectsWith(vararg elements: Any) = isNotEmpty() && any { it in elements }

/**
 * An empty set returns true for any elements.
 */
fun HashSet<Any>.isSubsetOf(vararg elements: Any) = all { it in elements }

/**
 * Null and empty both yield defaultValue, which is only invoked then.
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
        // isInstance also accepts subclasses of the given class.
        if (kclass.isInstance(this)) return true
    }
    return false
}
