package unnamed

import ru.seltetia.cydera.GfApplication

class ApplicationStartupCoroutine(@JvmField val application: GfApplication) : suspend (CoroutineScopeHandle) -> Unit {

    override suspend fun invoke(scope: CoroutineScopeHandle) {
        // The loader is launched in the application scope and is not awaited.
        CoroutineBuilders.launchDefault(application.applicationScope, null, null, InitDataLoaderCoroutine(application, null), 3)
    }
}
