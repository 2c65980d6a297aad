/*
 * Builds a suspend block that collects entries and always runs onFinally.
 */
package unnamed

fun ListenerRegistry.finallySuspend(onFinally: () -> Unit): suspend WorkScope.() -> Unit = {
	try {
		ListenerRegistry.collectEntries(this@finallySuspend) as Set<*>
	} finally {
		onFinally()
	}
}
