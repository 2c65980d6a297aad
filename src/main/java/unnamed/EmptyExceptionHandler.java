/*
 * Coroutine exception handler that discards every uncaught exception it receives, registered under
 * whatever context key the caller supplies.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class EmptyExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   @Override
   public final void handleException(CoroutineContext context, Throwable exception) {
   }

   public EmptyExceptionHandler(CoroutineContext.Key key) {
      super(key);
   }
}
