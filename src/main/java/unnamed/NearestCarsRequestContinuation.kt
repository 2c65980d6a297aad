/*
 * Launches a nearest-cars load for the draft's departure point and city, calls
 * DelayUtils.delay(10), then launches DelayedStartupTask in the same scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

suspend fun StartupManager.requestNearestCars(scope: CoroutineScope) {
    val builder = nearestCarsParamsBuilder
    // Throws IllegalStateException when the draft has no departure.
    val point = checkNotNull(preparingOrderInteractor.orderDraft.departure).location
    val cityId = preparingOrderInteractor.cityId
    val factory = builder.build(point, cityId, null)
    CoroutineLauncher.launch(scope, null, null, NearestCarsLoader(this, factory, null), 3)
    DelayUtils.delay(10)
    CoroutineLauncher.launch(scope, null, null, DelayedStartupTask(this, null), 3)
}
