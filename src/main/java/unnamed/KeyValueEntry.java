/*
 * Holds a key with two values and builds, without throwing, the IllegalArgumentException reported
 * when both values arrive under the same key.
 */
package unnamed;

public final class KeyValueEntry {
    public final Object key;
    public final Object value;
    public final Object otherValue;

    public KeyValueEntry(Object key, Object value, Object otherValue) {
        this.key = key;
        this.value = value;
        this.otherValue = otherValue;
    }

    /**
     * The message is built in this order: the prefix, key, "=", value, " and ", key, "=",
     * otherValue. Each part goes through String.valueOf, so nulls print as null.
     */
    public final IllegalArgumentException duplicateKeyException() {
        return new IllegalArgumentException(
                StringUtils.concat(
                        StringUtils.concat(
                                "Multiple entries with same key: ", String.valueOf(key),
                                "=", String.valueOf(value), " and "), String.valueOf(key), "=", String.valueOf(otherValue)));
    }
}
