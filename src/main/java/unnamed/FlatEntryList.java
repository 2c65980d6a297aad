/*
 * A read-only list view over a FlatMap that returns each key/value pair as an immutable Map.Entry.
 * Its size comes from the map's size field.
 */
package unnamed;

import java.util.AbstractMap;

public final class FlatEntryList extends IndexedImmutableList {
  public final FlatMap map;

  public FlatEntryList(FlatMap map) {
    super(5);
    this.map = map;
  }

  @Override 
  public final int size() {
    return map.size;
  }

  // Keys and values are stored alternately in one array.
  @Override public final Object get(int index) {
    // The index must lie in [0, map.size). For example, index 2 reads entries[4] and entries[5].
    IndexChecker.checkIndex(index, map.size);
    final int offset = index * 2;
    Object key = map.entries[offset];
    // getClass() throws NullPointerException if the stored key or value is null.
    key.getClass();
    Object value = map.entries[offset + 1];
    value.getClass();
    return new AbstractMap.SimpleImmutableEntry(key, value);
  }
}
