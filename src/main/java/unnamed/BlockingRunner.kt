package unnamed

/** Runs a task on the calling thread and returns once it has finished. */
object BlockingRunner {
    @JvmStatic
    fun execute(task: Runnable) = task.run()
}
