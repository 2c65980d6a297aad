package unnamed

class SubmitListLambda(
    @JvmField val viewModel: PromoInteractor,
    @JvmField val promos: ArrayList<Any?>
) : suspend (GD) -> Unit {
    override suspend fun invoke(scope: GD) {
        val repo = viewModel.promosState
        // The promos are published before the screen state is reset to the default state.
        repo.i(null, promos)
        viewModel.screenState.h(PromoInteractor.defaultState)
    }
}
