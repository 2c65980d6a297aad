/*
 * Settings store over a DataStore that is tied to the context. The constructor first wraps the
 * store's data flow with an error fallback and then wraps that result with this store. It then
 * launches an InitialLoadTask on a scope built from the background dispatcher.
 */
package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

class LocalSettingsStore(
    val context: Context,
    val backgroundDispatcher: CoroutineContext
) : SettingsStore {

    val cache = AtomicReference<Any?>()
    val dataFlow: FlowTransform

    init {
        val data = context.settingsDataStore.data
        val fallback = ErrorFallback(3, null, 0)
        val caught = FlowTransform(data, fallback, 1)
        dataFlow = FlowTransform(caught, this, 6)
        CoroutineLaunchers.launch(
            CoroutineScopes.create(backgroundDispatcher),
            null,
            null,
            InitialLoadTask(this, null),
            3
        )
    }

    companion object {
        /**
         * The DataStore is described by LocalSettingsSpec, and on corruption its handler is given
         * StoreLambdas.emptyOnCorruption.
         */
        private val Context.settingsDataStore: SettingsDataStore by DataStoreDelegates.create(
            LocalSettingsSpec,
            CorruptionHandler(StoreLambdas.emptyOnCorruption)
        )
    }
}
