/*
 * Exposes the platform-internal libcore.io.Memory class object as a constant.
 */
package unnamed;

import libcore.io.Memory;

public abstract class MemoryAccess {
   public static final Class MEMORY_CLASS = Memory.class;
}
