package unnamed

class PersonalAccountLoader(private val owner: RouteCheckoutPresenter) {
    /**
     * The result of fetchSettings (its default service) is not used here; only its effects matter.
     */
    suspend fun load() {
        owner.personalAccountInteractor.fetchSettings()
    }
}
