package unnamed

import kotlinx.coroutines.CoroutineScope

class OrderAccelerationRequestCoroutine(
    private val executor: AuthSession,
    private val primary: String?,
    private val secondary: String,
    private val options: GeoPoint2?,
    completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Passes primary (the phone, null as empty), secondary (the contact name) and options (the
     * location) to the session's become_franch request and returns its result.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        return executor.repository.becomeFranchise(primary ?: "", secondary, options)
    }
}
