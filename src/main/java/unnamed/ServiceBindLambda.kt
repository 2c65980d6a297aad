/*
 * Suspends until a service bind completes: it builds the ServiceConnection from the continuation,
 * stores it in connHolder, then starts the bind; any exception thrown meanwhile goes to
 * resumeWithError with the continuation.
 */
package unnamed

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class ServiceBindLambda(
	val onConnected: (CancellableContinuation<Unit?>) -> ServiceConnection,
	val connHolder: Ref.ObjectRef<ServiceConnection?>,
	val serviceHolder: FlexibleUpdateLauncher,
) : suspend (CoroutineScope) -> Any? {

	override suspend fun invoke(scope: CoroutineScope): Any? {
		return suspendCancellableCoroutine<Unit?> { continuation ->
			runCatching {
				onConnected(continuation).also {
					// Stored before binding, so connHolder holds the connection even if the bind
					// call throws.
					connHolder.element = it
					FlexibleUpdateLauncher.bindUpdateService(serviceHolder.context, BindResultCallback(continuation, 0), it)
				}
			}.onFailure { resumeWithError(continuation, it) }
		}
	}


}
