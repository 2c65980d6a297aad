/*
 * Saves and reads favourite-order templates through the user-trips API. Reads go through a cache
 * kept in companion fields, so every instance shares one list and one initialized flag. A
 * successful save refreshes that state and emits the cached list on eventFlow.
 */
package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class CoroutineRepository(val repository: UserTripsApi) : Refreshable, FavoriteOrdersInteractor {
    /**
     * A SupervisorJob keeps one failed child from cancelling the rest, and the handler logs
     * uncaught errors instead of letting them propagate.
     */
    val scope = CoroutineScope(SupervisorJob() + DispatcherHolder.Main + CoroutineExceptionHandler { _, throwable -> CompositeLogTree().logError(throwable) })
    var updateJob: Job? = null
    /**
     * Replays the last list to new collectors and buffers one more; with SUSPEND, emit waits while
     * that buffer is full.
     */
    val eventFlow = MutableSharedFlow<List<Any>>(1, 1, BufferOverflow.SUSPEND)

    companion object {
        var initialized = false
        var cachedItems = listOf<Any>()
    }


    suspend fun execute(xt: FavoriteOrder): OperationResult {
        return withContext(scope.coroutineContext) {
            // A saved template reloads the cached list and tells collectors about it.
            val result = repository.setUserTrip(xt)
            if (result.isSuccess()) {
                with(StateUpdateContinuation()) { updateState() }
                eventFlow.emit(cachedItems)
            }
            result
        }
    }

    override suspend fun saveFavoriteOrder(order: FavoriteOrder): Any? = execute(order)

    /** Loads the templates once and then answers from the cache; a failed load is a failure. */
    override suspend fun getFavoriteOrders(): Result<List<FavoriteOrder>> {
        if (!initialized) {
            val result = with(StateUpdateContinuation()) { updateState() }
            if (!result.isSuccessful()) return Result.failure(IllegalStateException("get_user_trips failed"))
        }
        return Result.success(cachedItems.filterIsInstance<FavoriteOrder>())
    }



}
