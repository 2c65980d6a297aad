package unnamed

object LongSerializer : ElementSerializer<Long> {

    /**
     * Serial name "kotlin.Long" with kind LONG, so formats encode the value as a plain long.
     */
    private val descriptor = PrimitiveSerialDescriptor(
        "kotlin.Long", PrimitiveKind.LONG)

    override fun getDescriptor(): SerialDescriptor = descriptor

    override fun deserialize(decoder: Decoder): Long
        = decoder.decodeLong()

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
