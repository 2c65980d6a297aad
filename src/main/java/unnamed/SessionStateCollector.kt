/*
 * Pushes the session state held by owner into owner.state. When owner.params is set and the
 * session is a ConfiguredSessionState, a new ConfiguredSessionState built from those params
 * replaces it.
 */
package unnamed

class SessionStateCollector(private val owner: PriceCalculationManager) {
    suspend operator fun invoke(dependency: Any?) {
        val scope = owner.state
        // Throws if the store's value is not a SessionState.
        val sessionParams = owner.sessionSource.store.params.value as SessionState
        val f = owner.params
        if (f != null) {
            if (sessionParams is ConfiguredSessionState) {
                val params = ConfiguredSessionState(f)
                scope.update(null, params)
            } else {
                scope.emitState(sessionParams)
            }
        } else {
            scope.emitState(sessionParams)
        }
    }
}
