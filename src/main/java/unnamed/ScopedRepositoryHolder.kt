package unnamed

class ScopedRepositoryHolder(val repository: ProfileRepository) {
    /**
     * The scope has its own job and runs on the background dispatcher.
     */
    val scope = CoroutineScopes.createScope(DispatcherProvider.newJob() + DispatcherProvider.background)
}
