package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LongSerializer : KSerializer<Long> {

    /**
     * Serial name "kotlin.Long" with kind LONG, so formats encode the value as a plain long.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "kotlin.Long", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long
        = decoder.decodeLong()

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
