package unnamed

import kotlinx.coroutines.CoroutineScope
import android.util.Log

class CustomKeySyncContinuation(private val value: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            // Hands the new session id to every registered subscriber
            UX.b().values.forEach { subscriber ->
                b11(value).toString()
                Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
                val store = subscriber.b
                // Locking the store keeps the compare, the write and the update of d together, so
                // concurrent runs cannot persist the same id twice.
                synchronized(store) {
                    // Persists the id only when it differs from the stored one
                    if (store.d != value) {
                        Zr0.o(store.b, store.c, value)
                        store.d = value
                    }
                }
                a11.CRASHLYTICS.toString()
            }
        }
}
