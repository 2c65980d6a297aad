/*
 * Applies one initializer step to a DataStore value under a mutex, and refuses once initialization
 * is complete.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.datastore.core.SingleProcessDataStore
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

internal class ValueInitializer(
    private val mutex: Mutex,
    private val initialized: Ref.BooleanRef,
    private val valueRef: Ref.ObjectRef<Any?>,
    private val updater: SingleProcessDataStore<Any?>
) {
    suspend operator fun invoke(initializer: suspend (Any?) -> Any?): Any? {
        mutex.lock()
        try {
            check(!initialized.element) {
                "InitializerApi.updateData should not be called after initialization is complete."
            }
            val oldValue = valueRef.element
            val newValue = initializer(oldValue)
            // Comparison uses equals, so an equal but new object is neither written nor stored.
            if (newValue != valueRef.element) {
                updater.writeData(newValue)
                valueRef.element = newValue
            }
            return valueRef.element
        } finally {
            mutex.unlock()
        }
    }
}
