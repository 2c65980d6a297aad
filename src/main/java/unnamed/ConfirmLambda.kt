package unnamed

class ConfirmLambda(private val interactor: ConfirmInteractor) : suspend (GD) -> Unit {
    /**
     * Only forwards to confirm; the scope argument is not used.
     */
    override suspend fun invoke(scope: GD) {
        interactor.confirm()
    }
}
