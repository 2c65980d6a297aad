package unnamed

import kotlinx.coroutines.CoroutineScope

class OrderAccelerationRequest(
    private val executor: ApiRequestExecutor,
    private val primary: String,
    private val secondary: String,
    private val options: RequestOptions,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Passes primary, secondary and options unchanged to executor.api.execute and returns its
     * result.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        return executor.api.execute(primary, secondary, options)
    }
}
