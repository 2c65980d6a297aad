/*
 * A kotlinx.serialization serializer that writes and reads a String as a plain primitive string
 * value, unchanged.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringSerializer : KSerializer<String> {
    /**
     * Serializer for String, with the descriptor named after this serializer.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("unnamed.StringSerializer", PrimitiveKind.STRING)

    /**
     * Mirrors serialize, so a value written by this serializer reads back equal.
     */
    override fun deserialize(decoder: Decoder): String {
        return decoder.decodeString()
    }

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
