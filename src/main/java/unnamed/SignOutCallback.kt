/*
 * One callable that performs one of three deferred actions chosen by kind. Kind 0 posts a value to
 * a result callback on an executor. Kind 1 logs a failed credential-clearing sign-out and posts
 * the exception the same way. Any other kind removes a listener from NetworkStateMonitor and
 * unregisters the network callback once no listeners remain. The untyped slots are cast per kind,
 * so constructor arguments must match it.
 */
package unnamed

import android.net.ConnectivityManager
import android.util.Log
import androidx.work.Logger
import java.util.concurrent.Executor

class SignOutCallback : () -> Unit {

    /**
     * Chooses the branch in invoke; the three slots hold that branch's inputs.
     */
    private val kind: Int
    private val second: Any?
    private val third: Any?
    private val first: Any?
    constructor(second: Any?, third: Any?, first: Any?, kind: Int) {
        this.kind = kind
        this.second = second
        this.third = third
        this.first = first
    }
    /**
     * Builds the kind-1 case directly from the exception, executor and callback.
     */
    constructor(first: Exception, second: Executor, third: ResultCallback6) {
        this.kind = 1
        this.second = second
        this.third = third
        this.first = first
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val executor = second as Executor
                val callback = third as ResultCallback6
                val value = first
                executor.execute(DispatchRunnable5(24, callback, value))
            }
            1 -> {
                val error = first as Exception
                Log.w("PlayServicesImpl", "During clear credential sign out failed with $error")
                val executor = second as Executor
                val callback = third as ResultCallback6
                executor.execute(DispatchRunnable5(28, callback, error))
            }
            else -> {
                // Holding NetworkStateMonitor.lock keeps the removal and the empty check together
                // against other code holding the same lock.
                synchronized(NetworkStateMonitor.lock) {
                    val listener = second as DispatchLambda
                    val connectivityManager = third as ConnectivityManager
                    val networkCallback = first as NetworkStateMonitor
                    NetworkStateMonitor.callbacks.remove(listener)
                    // The system callback stays registered until the last listener is removed.
                    if (NetworkStateMonitor.callbacks.isEmpty()) {
                        Logger.get()
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                    }
                }
            }
        }
    }

}
