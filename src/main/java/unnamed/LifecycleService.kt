/*
 * A Service that reports its lifecycle events to lifecycleRegistry, which observers read through
 * lifecycle. Each callback posts its event before calling super. onBind and onStart both post
 * ON_START, and onDestroy posts ON_STOP and then ON_DESTROY.
 */
package unnamed

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class LifecycleService : Service(), LifecycleOwner {

    @JvmField
    val lifecycleRegistry = MultiTypeHolder(this)

    final override val lifecycle: Lifecycle
        get() = lifecycleRegistry.primary as ServiceLifecycleRegistry

    final override fun onBind(intent: Intent): IBinder? {
        lifecycleRegistry.postRunnable(LifecycleEvent.ON_START)
        // Binding is not offered: onBind always returns null.
        return null
    }

    override fun onCreate() {
        lifecycleRegistry.postRunnable(LifecycleEvent.ON_CREATE)
        super.onCreate()
    }

    override fun onDestroy() {
        lifecycleRegistry.postRunnable(LifecycleEvent.ON_STOP)
        lifecycleRegistry.postRunnable(LifecycleEvent.ON_DESTROY)
        super.onDestroy()
    }

    final override fun onStart(intent: Intent?, startId: Int) {
        lifecycleRegistry.postRunnable(LifecycleEvent.ON_START)
        super.onStart(intent, startId)
    }
}
