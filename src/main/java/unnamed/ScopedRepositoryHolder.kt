package unnamed

class ScopedRepositoryHolder(val repository: ProfileRepository) {
    /**
     * The scope has its own job and runs on the background dispatcher.
     */
    val scope = CoroutineScopes.createScope(DispatcherProvider.newJob() + DispatcherProvider.background)

    /** The details of a suggestion promotion, fetched in this holder's scope. */
    suspend fun loadPromotionDetails(promotion: SuggestionItem): PromotionResult =
        CoroutineLauncher.withContext(scope.coroutineContext) { repository.fetchPromotionDetails(promotion.id) }
}
