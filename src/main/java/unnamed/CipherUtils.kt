package unnamed

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The reverse of TextCodec.encryptAes: AES/CBC/PKCS5 over Base64 text. */
object CipherUtils {
    /** Returns the decrypted UTF-8 text of the Base64 [data]; throws when the key does not fit. */
    @JvmStatic
    fun decryptBytes(iv: ByteArray, key: ByteArray, data: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
