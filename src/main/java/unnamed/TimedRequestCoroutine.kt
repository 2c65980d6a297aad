/*
 * Runs a bind-and-update call under a 20-second timeout, returning the first component of its
 * result.
 */
package unnamed

import kotlin.jvm.internal.Ref

suspend fun AppUpdateClient.requestWithTimeout(): Any? {

	val launcher = this.launcher
	val updateAction = UpdateAction(launcher, 2)
	// Shared with the timeout handler, so the handler can reach the connection the call sets.
	val connection = Ref.ObjectRef<Any?>()
	return withTimeoutOrHandle(20 * 1000L, RuStoreConnectTimeoutHandler(launcher, connection)) {
		updateAction.bindAndUpdate(connection, launcher).first
	}
}
