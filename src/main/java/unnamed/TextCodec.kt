/*
 * Holds two stateless text transforms: AES/CBC encryption with Base64 output, and a reversible
 * character encoding. encodeString2 and decodeString2 are inverses of each other, and calls can
 * run in any order.
 */
package unnamed

import android.util.Base64
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object TextCodec {

    /**
     * All key bytes form the AES key and the first 16 form the IV, so the key must be 16, 24 or 32
     * bytes; any failure is printed and returns null.
     */
    @JvmStatic
    fun encryptAes(key: String, str: String): String? {
        try {
            val iv = Arrays.copyOfRange(
                key.toByteArray(),
                0,
                16
            )
            val skey = key.toByteArray()
            val value = str.toByteArray()
            val iv2 = IvParameterSpec(iv)
            val skeySpec = SecretKeySpec(skey, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2)
            val encrypted = cipher.doFinal(value)
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }


    /**
     * The appended 'q' gives the last character a partner in the two-character window. Each code
     * is reversed through the ranges encodeString2 uses, and the '1' flag adds 64, e.g. ")1" → 41
     * → 1 → 65, 'A'.
     */
    @JvmStatic
    fun decodeString2(str: String): String {
        var lstr = "${str}q"
        val codes = ArrayList<String>()
        var i = 0
        while (i < lstr.length - 1) {
            var c = lstr.substring(i, i + 2)
            if (c[1] == '1') {
                // пара с признаком '1' занимает два символа
                i++
            } else if (c.length > 2) {
                c = c.substring(0, 1) + '0' + c.substring(2)
            } else {
                c = c.substring(0, 1) + '0'
            }
            codes.add("" + c[1] + c[0])
            i++
        }

        lstr = ""
        for (i in 0 until codes.size) {
            val s = codes[i]
            var code: Int
            val map = HashMap<Int, Int>()
            map[0x28] = 0
            map[0x29] = 1
            map[0x30] = 2
            val c = ("" + s[0]).toInt()
            code = s[1].toInt()
            if (code >= 97) {
                code -= 59
            } else if (code >= 65) {
                code -= 53
            } else if (code >= 50) {
                code -= 47
            } else if (map.containsKey(code)) {
                code = map[code]!!
            }
            if (c > 0) {
                code += 64
            }
            val ch = code.toChar()
            lstr += ch
        }
        return lstr
    }

    /**
     * Characters above '?' fold to |64 − code| and get a trailing '1' flag, e.g. 'A' → 1 → ")1".
     * Encoded characters never equal '1', so the flag stays unambiguous.
     */
    @JvmStatic
    fun encodeString2(str: String): String {
        var lstr = ""
        for (i in 0 until str.length) {
            var ch = str[i]
            val neg = if (ch > '?') 1 else 0
            if (neg > 0) {
                ch = Math.abs(0x40 - ch.code).toChar()
            }
            var newCh = ' '
            val map = charArrayOf('(', ')', '0')

            if (ch <= '\u0002') {
                newCh = map[ch.code]
            } else if (ch <= '\u000b') {
                newCh = (ch.code + 47).toChar()
            } else if (ch <= '%') {
                newCh = (ch.code + 53).toChar()
            } else if (ch <= '?') {
                newCh = (ch.code + 59).toChar()
            }
            val c = "$neg$ch$newCh"
            val c0 = "" + c[0]
            lstr += c[2]
            if (c0.toInt() > 0) {
                lstr += c[0]
            }
        }
        return lstr
    }
}
