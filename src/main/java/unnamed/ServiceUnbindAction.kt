/*
 * Unbinds a service connection. It reads the connection from a shared reference at call time, so
 * later assignments are seen.
 */
package unnamed

import android.content.Context
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

class ServiceUnbindAction(private val context: Context, private val connectionRef: Ref.ObjectRef<ServiceConnection?>) : Function1<ReviewError, Unit> {
    override fun invoke(it: ReviewError) {
        val conn = connectionRef.element
        PackageChecker.unbindService(context, conn)
    }
}
