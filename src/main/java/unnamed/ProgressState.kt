package unnamed

/** Progress of the startup tasks: how many finished, how many failed, out of how many. */
data class ProgressState(val iteration: Int, val errorsCount: Int, val maxIterations: Int) : LoaderState()
