/*
 * Set of cache options whose entries feed a disk cache key digest. Equality and hashing are
 * delegated to the backing map.
 */
package unnamed;

import java.security.MessageDigest;

public final class CacheOptions implements CacheKey {
    public final HashCachingArrayMap values = new HashCachingArrayMap(0);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            CompactArrayMap map = values;
            // Entries are fed to the digest in the map's index order, each as the option's key
            // bytes plus its stored value.
            if (i < map.size) {
                CacheOption option = (CacheOption) map.keyAt(i);
                Object value = values.valueAt(i);
                OptionKeyUpdater updater = option.keyUpdater;
                // Key bytes are encoded once with CacheKey.CHARSET and cached on the option object
                // itself, so later digests reuse them.
                if (option.keyBytes == null) {
                    option.keyBytes = option.key.getBytes(CacheKey.CHARSET);
                }
                updater.update(option.keyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }

    public final Object get(CacheOption option) {
        CompactArrayMap map = values;
        // containsKey is checked rather than testing for a null result, so an explicitly stored
        // null is returned instead of the option's default.
        return map.containsKey(option) ? map.get(option) : option.defaultValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CacheOptions) {
            return values.equals(((CacheOptions) obj).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + values + "}";
    }
}
