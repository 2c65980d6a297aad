/*
 * Presents a map's entries as a set. Iteration and array copying go through an EntryListView that
 * is created on first use and kept in the inherited cachedList field, while contains checks
 * against the map directly. The size is read from the map once, at construction.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends AbstractSetBase {
    public final transient EntryMap map;
    public final transient Object[] entries;
    public final transient int size;

    public ImmutableEntrySet(EntryMap map, Object[] entries) {
        super(3);
        this.map = map;
        this.entries = entries;
        this.size = map.size();
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        BaseImmutableList list = this.cachedList;
        if (list == null) {
            list = new EntryListView(this);
            this.cachedList = list;
        }
        return list.copyIntoArray(dst);
    }

    @Override
    public final boolean contains(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            Object k = entry.getKey();
            Object v = entry.getValue();
            // An entry matches only if its value is non-null and equals the map's value for its
            // key, so entries with null values are never reported as contained.
            if (v != null && v.equals(map.get(k))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        BaseImmutableList list = this.cachedList;
        if (list == null) {
            list = new EntryListView(this);
            this.cachedList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return size;
    }
}
