package unnamed

class DelegatingLambda(private val owner: BackgroundWorker) : suspend (GD) -> Unit {
    /**
     * Only forwards to doWork; the scope argument is ignored here.
     */
    override suspend fun invoke(scope: GD) {
        owner.doWork()
    }
}
