package unnamed

import android.content.Context

val resourceIdCache = GeneralHelpers.newSynchronizedMap<String, Int?>()

fun Context.getDrawableId(id: String): Int? {
    return getResourceId(id, "drawable")
}

fun Context.getLayoutId(id: String): Int? {
    return getResourceId(id, "layout")
}

fun Context.getIdResourceId(id: String): Int? {
    return getResourceId(id, "id")
}

private fun Context.getResourceId(name: String, type: String): Int? {
    // Lookups are cached per type and name
    synchronized(resourceIdCache) {
        // containsKey is used so a cached null is still a hit; keys join type and name, e.g.
        // "layoutmain".
        if (resourceIdCache.containsKey(type + name)) {
            return resourceIdCache[type+name]
        }
    }

    // Runs outside the lock, so two threads may both look up one name.
    // getIdentifier answers 0 for a name it doesn't know: that counts as not found.
    return try {
        resources.getIdentifier(name, type, packageName).takeIf { it != 0 }
    } catch (t: Throwable) { null }.also { resourceId ->
        synchronized(resourceIdCache) {
            resourceIdCache[type + name] = resourceId
        }
    }
}
