/*
 * Generates a random decimal device ID in which two digits depend on the digits of a given UUID
 * string.
 */
package unnamed

import java.util.Random

object DeviceIdGenerator {
    @JvmField
    var cachedDeviceId: String? = null
    @JvmField
    var cachedDeviceKey: String? = null

    // Builds a random number and mixes the third and fifth digit of the UUID into its fourth and eighth digit.
    @JvmStatic
    fun generateDeviceId(deviceUUID: String): String {
        val random = Random()
        // Both halves stay below 2^31, so the high part, once shifted 32 bits, never overlaps the
        // low part, and the resulting Long is always positive.
        val builder: String = (((23283064L + random.nextInt(214748364)) shl 32) or (209846272L + random.nextInt(214206540))).toString()
        var digit1 = 0
        var digit2 = 0
        run {
            // Only digit characters are counted; the third and fifth digits found are kept, and a
            // UUID with fewer digits leaves them at 0.
            var counter = 0
            val length = deviceUUID.length
            var i = 0
            while (i < length) {
                val c = deviceUUID[i]
                if (Character.isDigit(c)) {
                    if (counter == 2) digit1 = Character.digit(c, 10)
                    if (counter == 4) digit2 = Character.digit(c, 10)
                    counter++
                    if (counter > 4) {
                        break
                    }
                }
                i++
            }
        }
        return try {
            val builderChars = builder.toCharArray()
            val something = builderChars[2].digitToInt() + digit1
            val yesArray = builderChars[6].digitToInt() + digit2
            // Example: if the ID's third character is 7 and digit1 is 5, index 3 becomes (7+5)%10
            // = 2.
            builderChars[3] = Character.forDigit(something % 10, 10)
            builderChars[7] = Character.forDigit(yesArray % 10, 10)
            String(builderChars)
        } catch (ignored: Throwable) {
            builder
        }
    }
}
