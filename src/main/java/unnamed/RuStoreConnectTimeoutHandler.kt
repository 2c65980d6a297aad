/*
 * Handles a RuStore connect timeout by unbinding the connection held in the shared reference, then
 * returning, not throwing, a RuStoreBannedException with a fixed message.
 */
package unnamed

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

class RuStoreConnectTimeoutHandler(
    private val client: FlexibleUpdateLauncher,
    private val connectionRef: Ref.ObjectRef<ServiceConnection?>
) : Function1<RetryException, RuStoreBannedException> {
    override fun invoke(retryException: RetryException): RuStoreBannedException {
        PackageChecker.unbindSafely(client.context, connectionRef.element)
        return RuStoreBannedException("Connect to RuStore timeout exception")
    }
}
