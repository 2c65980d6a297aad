/*
 * Collects key-value parameters into an insertion-ordered map. It accepts booleans, bytes, ints,
 * longs, floats, doubles, strings, object arrays of those, and primitive arrays, which are copied
 * into boxed object arrays. A null value is stored as null. Any other type makes putAllBoxed throw
 * IllegalArgumentException naming the key.
 */
package unnamed

class ParameterMap(kind: Int) {
    val map: LinkedHashMap<String, Any?> = when (kind) {
        // kind 1 presizes for eight entries: 8 / 0.75 + 1 = 11.67, truncated to 11, so eight
        // entries fit under the default 0.75 load factor without a resize.
        1 -> LinkedHashMap((8 / 0.75f + 1.0f).toInt())
        else -> LinkedHashMap()
    }

    fun putAllBoxed(values: HashMap<String, Any?>) {
        // Entries arrive in the HashMap's own iteration order, which then becomes this map's
        // order; a key already present is overwritten.
        for ((key, value) in values) {
            var any: Any? = value
            if (value != null) {
                val clazz = value::class
                val isCorrectPrimitive = clazz == Boolean::class ||
                        clazz == Byte::class ||
                        clazz == Int::class ||
                        clazz == Long::class ||
                        clazz == Float::class ||
                        clazz == Double::class ||
                        clazz == String::class ||
                        clazz == Array<Boolean>::class ||
                        clazz == Array<Byte>::class ||
                        clazz == Array<Int>::class ||
                        clazz == Array<Long>::class ||
                        clazz == Array<Float>::class ||
                        clazz == Array<Double>::class ||
                        clazz == Array<String>::class

                // Values such as Short or Char fail this test, match no primitive array below, and
                // end in the exception.
                if (isCorrectPrimitive) {
                    any = value
                } else {
                    // Primitive arrays are stored as arrays of boxed values
                    any = when (value) {
                        is BooleanArray -> Array(value.size) { i -> value[i] }
                        is ByteArray -> Array(value.size) { i -> value[i] }
                        is IntArray -> Array(value.size) { i -> value[i] }
                        is LongArray -> Array(value.size) { i -> value[i] }
                        is FloatArray -> Array(value.size) { i -> value[i] }
                        is DoubleArray -> Array(value.size) { i -> value[i] }
                        else -> throw IllegalArgumentException("Key $key has invalid type $clazz")
                    }
                }
            }
            // Entries before a failing key have already been stored when the exception is thrown.
            map[key] = any
        }
    }
}
