package unnamed

/** Turns the Diffie-Hellman shared secret into the AES key text (32 hex characters, used as UTF-8 bytes). */
object KeyDerivation {
    @JvmStatic
    fun deriveKey(sharedSecret: String): String = Md5Utils.md5Hex(sharedSecret)
}
