/*
 * Tests BitmaskSetCodec against fixed strings: id sets encoded to bit strings, plain or with zero
 * runs compressed, decoded back, and widened by mover-type ids.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

/** The option sets that orders and prices carry as bit strings (`order_options`, `options`). */
class BitmaskSetCodecTest {

    @Test
    fun optionsRoundTripWithZeroRunsCompressed() {
        // Positions count from the right: {1, 3} sets the last and third-last characters, and
        // position ten is the leading '1'.
        assertEquals("1000000101", BitmaskSetCodec.encodeIdsToBits(setOf(1, 3), false))
        assertEquals("1a6101", BitmaskSetCodec.encodeIdsToBits(setOf(1, 3), true))
        val ids = setOf(2, 11, 40, 150)
        // Ids above ten, up to 150, come back intact from the compressed form.
        assertEquals(ids, BitmaskSetCodec.decodeIdsFromBits(BitmaskSetCodec.encodeIdsToBits(ids, true)))
    }

    @Test
    fun positionTenIsAlwaysSetAndNeverRead() {
        assertEquals("1000000000", BitmaskSetCodec.encodeIdsToBits(emptySet(), false))
        // The leading '1' alone decodes to no id.
        assertEquals(emptySet<Int>(), BitmaskSetCodec.decodeIdsFromBits("1000000000"))
    }

    @Test
    fun moverTypesAddTheirFixedIds() {
        assertEquals(setOf(1, 95), BitmaskSetCodec.addMoverTypeIds(setOf(1), DriverHelpType.DRIVER_HELP))
        assertEquals(setOf(1, 96), BitmaskSetCodec.addMoverTypeIds(setOf(1), DriverHelpType.TAKELAJ))
        assertEquals(setOf(1), BitmaskSetCodec.addMoverTypeIds(setOf(1), DriverHelpType.NO))
    }
}
