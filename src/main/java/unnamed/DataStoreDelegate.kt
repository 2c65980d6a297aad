/*
 * Read-only property delegate on a Context that builds one DelegatingDataSource on first read and
 * returns that same instance on every later read.
 */
package unnamed

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DataStoreDelegate(
    val name: String,
    val handler: StoreHandler?,
    val produceMigrations: (Context) -> List<Any?>,
    val scope: StoreScope,
) : ReadOnlyProperty<Context, DelegatingDataSource> {
    private val lock = Any()

    @Volatile
    private var instance: DelegatingDataSource? = null

    // Lazily creates a single instance, guarded by double-checked locking
    override fun getValue(thisRef: Context, property: KProperty<*>): DelegatingDataSource {
        // Readers that find a non-null volatile instance skip the lock; the second null check
        // under the lock keeps two racing threads from both creating an instance.
        return instance ?: synchronized(lock) {
            if (instance == null) {
                // The application context is used rather than thisRef, so the instance holds no
                // short-lived Activity context.
                val applicationContext = thisRef.applicationContext
                instance = StoreFactory.create(
                    handler,
                    produceMigrations(applicationContext),
                    scope,
                    ContextCallback(6, applicationContext, this)
                )
            }
            instance!!
        }
    }
}
