package unnamed

class DelegatingContinuation(private val repository: SettingsRepository) {
    /**
     * Passes false to fetchSettings; the result is returned untyped as Any.
     */
    suspend fun invokeSuspend(): Any = repository.fetchSettings(false)
}
