/*
 * An Iterable whose iterator depends on mode: zero gives the shared EmptyIterator, and any other
 * value gives the shared ListIterator2 instance.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorSelector implements Iterable {
   public final int mode;

   public IteratorSelector(int mode) {
      this.mode = mode;
   }

   @Override
   public final Iterator iterator() {
       switch (mode) {
           case 0:
              return EmptyIterator.INSTANCE;

           default:
              return ListIterator2.INSTANCE;
       }
   }
}
