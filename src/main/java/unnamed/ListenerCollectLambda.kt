/*
 * Returns a coroutine block that starts a load through AddressFactory and attaches an
 * AppUpdateClient as the returned future's listener.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

fun listenerCollectLambda(source: ConfigCache, view: AppFeatures, cont: ls): suspend CoroutineScope.() -> Unit = {
    val fut = AddressFactory.load(AppInitializerStep(source, null))
    val listener = AppUpdateClient(view, cont, source, 3)
    fut.addListener(listener, listener)
}
