package unnamed

/**
 * Completion handler of one start-up load: a load that ended with an OK result counts as one more
 * finished iteration, any other end (an error result, a failure or a cancellation) as one more
 * error; the count is posted to the loader's startup state by [CounterUpdateLambda].
 */
class TaskResultObserver(
    private val task: LoadTask,
    private val loader: DataLoaderInteractor,
    private val tasks: List<LoadTask>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        @Suppress("OPT_IN_USAGE")
        val isOk = cause == null && task.getCompleted().isOk()
        CoroutineLauncher.launch(loader.scope, CounterUpdateLambda(loader, isOk, tasks))
    }
}
