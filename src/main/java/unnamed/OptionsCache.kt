/*
 * Read-only map from int keys to OptionsWrapper, taken from MapUtils or a projection.
 */
package unnamed

import java.util.Collections

class OptionsCache {
    val entries: Map<Int, OptionsWrapper>

    constructor() {
        entries = MapUtils.createMap()
    }

    constructor(projection: MapProjection) {
        // Copying into a new HashMap keeps later payload changes out of this cache.
        entries = Collections.unmodifiableMap(HashMap(projection.payload))
    }

    fun get(i: Int): OptionsWrapper? {
        return synchronized(entries) {
            entries[i]
        }
    }
}
