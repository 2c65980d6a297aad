/*
 * Returns a random Int from 65536 to Int.MAX_VALUE inclusive.
 */
package unnamed

import kotlin.random.Random

object RandomRequestCodeProvider : () -> Int {

    override fun invoke(): Int {
        return Random.nextInt(2147418112) + 65536
    }

}
