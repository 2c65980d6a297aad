/*
 * Gives sets content-based equality and a hash code that sums element hashes, so equal sets hash
 * alike whatever their iteration order; storage comes from the base collection, sized by the
 * constructor.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

/**
 * Base for sets, providing set equality and the sum-of-elements hash code.
 */
public abstract class AbstractSetBase extends BaseCollection implements Set {
    public transient ElementCache cachedEntries;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof Set)) {
            return false;
        }
        Set<?> that = (Set<?>) object;
        try {
            // Equal sizes plus containsAll mean both sets hold the same elements; a null or
            // wrongly typed element that makes containsAll throw counts as not equal.
            return size() == that.size() && containsAll(that);
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Iterator i = iterator();
        while (i.hasNext()) {
            Object e = i.next();
            // A null element adds 0, and int overflow simply wraps, so the sum stays
            // order-independent.
            h += (e == null ? 0 : e.hashCode());
        }
        return h;
    }

    public AbstractSetBase(int capacity) {
        super(capacity);
    }
}
