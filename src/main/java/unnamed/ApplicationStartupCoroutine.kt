/*
 * When invoked, launches data-loader initialization on the application scope and returns without
 * awaiting it.
 */
package unnamed

import kotlinx.coroutines.launch
import ru.seltetia.cydera.GfApplication

class ApplicationStartupCoroutine(@JvmField val application: GfApplication) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        application.appScope.launch { initDataLoaderCoroutine(application) }
    }
}
