package unnamed

/**
 * The options could not be loaded; OrderOptionsLoaderCoroutine shows the load error for it.
 */
class Failure : OptionsState()
