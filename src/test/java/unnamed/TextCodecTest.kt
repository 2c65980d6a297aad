package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** The `*` request shape: the whole query goes out through encodeString2 and the server reads it back. */
class TextCodecTest {

    @Test
    fun queryRoundTripsThroughTheStarShape() {
        val query = "type_query=check_user_code&user_phone=79001234567&user_code=5f4dcc3b5aa765d61d8327deb882cf99&lang=ru&loc=59.934280,30.335099"
        val encoded = TextCodec.encodeString2(query)
        assertNotEquals(query, encoded)
        assertEquals(query, TextCodec.decodeString2(encoded))
    }

    @Test
    fun charactersAboveQuestionMarkTakeAFlag() {
        // '0'..'?' map to one char; '@' and above are shifted by 64 and followed by '1'.
        assertEquals(1, TextCodec.encodeString2("5").length)
        assertEquals(2, TextCodec.encodeString2("a").length)
        assertEquals("a", TextCodec.decodeString2(TextCodec.encodeString2("a")))
    }
}
