/*
 * A kotlinx.serialization serializer that encodes an Int as a bare primitive int, so formats write
 * it as a plain number.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads and writes the value as a plain primitive int, with no wrapping.
 */
object IntSerializer : KSerializer<Int> {
    /**
     * PrimitiveKind.INT lets formats treat the value as a primitive, not a structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("unnamed.IntSerializer", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Int) {
        encoder.encodeInt(value)
    }

    override fun deserialize(decoder: Decoder): Int = decoder.decodeInt()
}
