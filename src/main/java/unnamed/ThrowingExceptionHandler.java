/*
 * Coroutine context element stored under the key given to its constructor. Under
 * CoroutineExceptionHandler.Key, uncaught coroutine exceptions reach handleException rather than
 * the default handler.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ThrowingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public ThrowingExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    // Exceptions are ignored.
    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
