package unnamed

import kotlin.reflect.KClass

/** Keeps one instance per class; ComponentHolder2 caches its screen components here. */
class MigrationContainer(initialCapacity: Int) {
    val instances: MutableMap<KClass<*>, Any> = HashMap(initialCapacity)
}
