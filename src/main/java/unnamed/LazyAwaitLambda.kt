/*
 * Builds a suspend block that forces taskLazy and executes its task.
 */
package unnamed

fun LazyTaskHolder.awaitLazyTask(): suspend () -> Unit = {
	val value = (taskLazy as Lazy<*>).value as SuspendTask
	value.execute()
}
