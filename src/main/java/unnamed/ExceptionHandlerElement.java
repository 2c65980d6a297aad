/*
 * Coroutine context element that acts as the exception handler under the key it is given.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlerElement extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   public ExceptionHandlerElement(CoroutineContext.Key<?> key) {
      super(key);
   }

   /**
    * The body is empty, so exceptions passed here are neither logged nor rethrown.
    */
   @Override
   public final void handleException(CoroutineContext context, Throwable exception) {
   }
}
