package unnamed

/**
 * Runs the messaging interactor's request on its dispatcher.
 */
class RequestCodeLambda(
    private val owner: AppStartupController,
    private val id: String,
    private val text: String,
    private val data: String?
) : suspend (GD) -> Unit {
    override suspend operator fun invoke(scope: GD) {
        val mi = owner.messagingInteractor
        // The fetch runs with the background dispatcher of the interactor that performs it.
        jv1.d(mi.dispatchers.background, FetchLambda(mi, id, text, data))
    }
}
