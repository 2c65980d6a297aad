/*
 * Holds a Kotlin lazy value that is built on first access from ValueSupplier(12).
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyHolder {
   public final Lazy instance = LazyKt.lazy(new ValueSupplier(12));
}
