/*
 * Factory interface called with an ItemListHolder and a Kotlin Continuation, in the shape of a
 * suspending function.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ParserFactory {
  Object create(ItemListHolder obj, Continuation dp);
}
