/*
 * Forwards each value to the delegate, storing any exception it throws in the shared reference
 * before rethrowing, so whoever holds the reference can inspect it afterward.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class ExceptionTrackingCollector(
    private val delegate: FlowCollector<Any?>,
    private val errorRef: Ref.ObjectRef<Throwable?>
) : FlowCollector<Any?>{

    override suspend fun emit(value: Any?){
        try{
            delegate.emit(value)
        } catch(throwable: Throwable){
            errorRef.element = throwable
            throw throwable
        }
    }
}
