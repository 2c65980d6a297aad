/*
 * A coroutine context element that acts as an exception handler: it receives uncaught coroutine
 * exceptions and does nothing with them.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class SilentExceptionHandler
extends AbstractCoroutineContextElement
implements CoroutineExceptionHandler {
    /**
     * The element is looked up in a coroutine context under the key given here.
     */
    public SilentExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    // Exceptions are intentionally ignored
    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable throwable) {
    }
}
