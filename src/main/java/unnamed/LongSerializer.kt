package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LongSerializer : KSerializer<Long> {

    /**
     * Serial name "unnamed.LongSerializer" with kind LONG, so formats encode the value as a plain long.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "unnamed.LongSerializer", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long
        = decoder.decodeLong()

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
