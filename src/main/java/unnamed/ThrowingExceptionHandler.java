package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Coroutine context element stored under the key passed in. Any exception handed to it returns
 * without being rethrown or logged.
 */
public final class ThrowingExceptionHandler extends AbstractCoroutineContextElement implements yD {

    public ThrowingExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    // Exceptions are ignored.
    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
