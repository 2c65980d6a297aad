/*
 * Picks a service component from resolved intents. The package ending in .qa is preferred over the
 * base package, and the result is null if neither resolved.
 */
package unnamed

import android.content.ComponentName
import android.content.pm.ResolveInfo

fun findServiceComponent(
    intents: List<ResolveInfo>
): ComponentName? {
    val componentsMap = intents.associateBy { it.serviceInfo.packageName }

    val info = componentsMap["ru.vk.store.qa"]
        ?: componentsMap["ru.vk.store"]

    return info?.let { resolveInfo ->
        ComponentName(
            resolveInfo.serviceInfo.packageName,
            resolveInfo.serviceInfo.name,
        )
    }
}
