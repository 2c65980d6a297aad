package unnamed

/**
 * Both flags are passed as true, and whatever loadAllSettings returns is passed back.
 */
suspend fun DataLoaderInteractor.runSuspendCallLambda2(): Any? {
    return this.loadAllSettings(true, true)
}
