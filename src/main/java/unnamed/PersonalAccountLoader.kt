package unnamed

class PersonalAccountLoader(private val owner: RouteCheckoutPresenter) {
    /**
     * The result of fetchWithDefaults is not used here; only its effects matter.
     */
    suspend fun load() {
        owner.personalAccountInteractor.fetchWithDefaults()
    }
}
