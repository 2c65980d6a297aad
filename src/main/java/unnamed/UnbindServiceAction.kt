/*
 * Unbinds, through PackageChecker.unbind, the connection the shared reference holds at invoke
 * time, not the one it held at construction.
 */
package unnamed

import android.content.Context
import android.content.ServiceConnection

import kotlin.jvm.internal.Ref

class UnbindServiceAction(val context: Context, val connectionRef: Ref.ObjectRef<ServiceConnection?>) : Function0<Unit> {
        override fun invoke() {
            PackageChecker.unbind(context, connectionRef.element)
        }
    }
