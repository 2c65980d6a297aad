/*
 * Subscribes an emitter to a shared, lock-free CacheNode held in an AtomicReference. Each call
 * wraps the emitter in a CacheEntry and installs a fresh node if needed. It then adds the entry to
 * the node's copy-on-write subscriber array with compare-and-set and asks the node to drain. A
 * thread that loses a race re-reads the state and retries.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CachedSubscribe implements OnSubscribe {
   public final AtomicReference cache;

   public final int bufferSize;

   public CachedSubscribe(AtomicReference cache, int bufferSize) {
      this.cache = cache;
      this.bufferSize = bufferSize;
   }

   @Override
   public final void subscribe(Emitter emitter) {
      CacheEntry entry = new CacheEntry(emitter);
      emitter.add(entry);

      while (true) {
         CacheNode node = (CacheNode) this.cache.get();
         replaced: {
            // Install a fresh node when there is none or the current one has expired
            if (node == null || node.isExpired()) {
               CacheNode fresh = new CacheNode(this.cache, this.bufferSize);
               AtomicReference cache = this.cache;
               do {
                  if (cache.compareAndSet(node, fresh)) {
                     node = fresh;
                     break replaced;
                  }
               } while (cache.get() == node);
               continue;
            }
         }

         AtomicReference subscribers = node.subscribers;
         while (true) {
            CacheEntry[] current = (CacheEntry[]) subscribers.get();
            // EMPTY marks a node that takes no more subscribers, so control returns to the outer
            // loop to re-read the cache.
            if (current == CacheNode.EMPTY) {
               break;
            }

            int length = current.length;
            // An array of 2 entries becomes a new array of 3, with this entry at index 2.
            CacheEntry[] updated = new CacheEntry[length + 1];
            System.arraycopy(current, 0, updated, 0, length);
            updated[length] = entry;
            do {
               if (subscribers.compareAndSet(current, updated)) {
                  // If the entry was marked Long.MIN_VALUE while it was being added, it is removed
                  // again instead of being linked to the node.
                  if (entry.get() == Long.MIN_VALUE) {
                     node.remove(entry);
                  } else {
                     entry.parent = node;
                  }

                  node.drain();
                  return;
               }
            } while (subscribers.get() == current);
         }
      }
   }
}
