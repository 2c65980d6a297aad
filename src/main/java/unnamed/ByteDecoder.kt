package unnamed

/** Reads a byte stored as text by [ObjectPref]; text that is no byte reads as null. */
class ByteDecoder : (String) -> Any? {

    override fun invoke(text: String): Any? = text.toByteOrNull()

    companion object {
        val instance = ByteDecoder()
    }
}
