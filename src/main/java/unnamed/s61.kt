package unnamed

object s61 : hd0<String> {
    /**
     * Serializer for String, with the descriptor named kotlin.String.
     */
    override val descriptor: JZ0 = RK0("kotlin.String", NK0.f)

    override fun deserialize(decoder: nI): String {
        return decoder.d()
    }

    override fun serialize(encoder: pQ, value: String) {
        encoder.k(value)
    }
}
