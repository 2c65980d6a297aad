/*
 * Feeds a map to fetchBlock in batches of at most 999 entries, reusing one cleared map. For
 * example, 2000 entries give 999, 999, 2.
 */
package unnamed

fun <K, V> forEachBatch(map: HashMap<K, V>, fetchBlock: (HashMap<K, V>) -> Unit) {
    val map1 = HashMap<K, V>(999)
    val iterator = map.keys.iterator()
    label_1@
    while (true) {
        var i = 0
        while (iterator.hasNext()) {
            val o = iterator.next()
            map1[o] = map[o] as V
            i++
            if (i == 999) {
                fetchBlock(map1)
                map1.clear()
                continue@label_1
            }
        }
        // An empty map never calls fetchBlock, and an exact multiple of 999 adds no empty call.
        if (i > 0) {
            fetchBlock(map1)
        }
        return
    }
}
