package unnamed

object KeyedByteShuffler {

    // Swaps bytes in place, walking from the end, by offsets taken from the digits of the key's character sum
    @JvmStatic
    fun permuteByKey(key: String, encoded: ByteArray) {
        // Digits of the decimal character sum: "AB" gives 65+66=131, so digits 1,3,1. An empty key
        // gives "0".
        val keySum = key.toCharArray().sumOf { it.code.toLong() }.toString().toCharArray()
        val keyLength = keySum.size
        val sz = encoded.size
        for (i in 0 until sz) {
            val newIndex = sz - i - 1
            // A digit of 0, or a target past the end, leaves the byte in place.
            val currentIndex = keySum[newIndex % keyLength].toString().toInt()
            if (newIndex + currentIndex < sz) {
                val temp = encoded[newIndex]
                encoded[newIndex] = encoded[newIndex + currentIndex]
                encoded[newIndex + currentIndex] = temp
            }
        }
    }
}
