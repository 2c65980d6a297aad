package unnamed

class ScopedRepositoryHolder(val repository: ProfileRepository) {
    /**
     * The scope has its own job and runs on the background dispatcher.
     */
    val scope = createScope(newJob() + DispatcherProvider.background)
}
