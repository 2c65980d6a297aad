/*
 * Pairs a ZoneCitySearchUseCase with a CoroutineScope that ScopeFactory builds from a
 * SupervisorJob and the IoDispatcher instance.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class ZoneCitySearchScope(repository: ZoneCitySearchUseCase) {
    val repository: ZoneCitySearchUseCase = repository
    val scope: CoroutineScope

    init {
        val job = SupervisorJob()
        val dispatcher = DispatcherHolder.instance
        scope = ScopeFactory.create(job + IoDispatcher.instance)
    }
}
