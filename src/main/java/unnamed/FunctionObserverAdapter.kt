/*
 * Wraps a function as a lifecycle Observer whose equality and hash follow the wrapped function.
 * Two adapters over the same function therefore compare equal, as does any Observer that is also a
 * FunctionAdapter with that delegate.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(private val function: Function1<Any?, Unit>): Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?){
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean{
        if(other is Observer<*> && other is FunctionAdapter){
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int{
        return function.hashCode()
    }
}
