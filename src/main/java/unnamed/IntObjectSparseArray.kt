/*
 * Maps int keys to values through two parallel arrays kept sorted by key, so every lookup is a
 * binarySearch over the first size entries. put inserts in key order by shifting the tail and
 * grows both arrays together. append skips the search when the key is above the last one. Slots
 * holding EmptyMarker.DELETED count as absent for get and are reused by put.
 */
package unnamed

class IntObjectSparseArray : Cloneable {
    /**
     * Capacity starts at idealObjectArraySize(40) / 4: 40 fits in 2^6 - 12 = 52, giving 13 slots.
     * keys and values must always keep the same length.
     */
    var values: Array<Any?> = arrayOfNulls<Any>(idealObjectArraySize(40) / 4)
    var keys: IntArray = IntArray(idealObjectArraySize(40) / 4)
    var size: Int = 0

    fun append(key: Int, value: Any?) {
        // A key not above the last stored one would break the sort order, so it goes through the
        // sorted put, which also overwrites an equal key.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value)
            return
        }
        val pos = size
        val keysSize = keys.size
        if (pos >= keysSize) {
            // Example: at capacity 13, (13 + 1) * 4 = 56 rounds up to 116, giving 29 slots.
            val n = idealObjectArraySize((pos + 1) * 4) / 4
            keys = keys.copyOf(n)
            values = values.copyOf(n)
        }
        keys[pos] = key
        values[pos] = value
        size = pos + 1
    }

    public override fun clone(): IntObjectSparseArray {
        val clone = super.clone() as IntObjectSparseArray
        // Copying both arrays keeps writes to the clone out of this instance.
        clone.keys = keys.clone()
        clone.values = values.clone()
        return clone
    }

    fun get(key: Int): Any? {
        val idx = binarySearch(keys, size, key)
        return if (idx < 0 || values[idx] === EmptyMarker.DELETED) null else values[idx]
    }

    fun put(key: Int, value: Any?) {
        var pos = binarySearch(keys, size, key)
        if (pos >= 0) {
            values[pos] = value
            return
        }
        // A negative search result is the complement of the insertion point, which is recovered
        // here.
        pos = pos.inv()
        if (pos < size && values[pos] === EmptyMarker.DELETED) {
            keys[pos] = key
            values[pos] = value
            return
        }
        if (size >= keys.size) {
            val n = idealObjectArraySize((size + 1) * 4) / 4
            keys = keys.copyOf(n)
            values = values.copyOf(n)
        }
        // Shifts entries from pos onward up one slot to open a gap for the new key.
        if (size - pos != 0) {
            keys.copyInto(destination = keys, destinationOffset = pos + 1, startIndex = pos, endIndex = size)
            values.copyInto(destination = values, destinationOffset = pos + 1, startIndex = pos, endIndex = size)
        }
        keys[pos] = key
        values[pos] = value
        size++
    }

    override fun toString(): String {
        if (size <= 0) return "{}"
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) buffer.append(", ")
            buffer.append(keys[i])
            buffer.append('=')
            val value = values[i]
            buffer.append(
                if (value !== this) value.toString() else "(this Map)"
            )
        }
        buffer.append('}')
        return buffer.toString()
    }
}

// Smallest size of the form 2^n - 12 (n in 4..31) that holds `need` bytes, or `need` itself if none does.
private fun idealObjectArraySize(need: Int): Int {
    for (i in 4 until 32) {
        val size = (1 shl i) - 12
        if (need <= size) return size
    }
    return need
}
