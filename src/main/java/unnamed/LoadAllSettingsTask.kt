package unnamed

/**
 * Both flags are passed as true, and whatever loadAllSettings returns is passed back.
 */
suspend fun DataLoaderInteractor.runLoadAllSettings(): Any? {
    return this.loadAllSettings(true, true)
}

/** The start-up load's tariffs, options, truck settings, payments and promo code, as a task. */
class LoadAllSettingsTask(
    private val loader: DataLoaderInteractor,
    completion: Any?
) : suspend (kotlinx.coroutines.CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): OperationResult =
        loader.runLoadAllSettings() as OperationResult
}
