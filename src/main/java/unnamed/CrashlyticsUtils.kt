/*
 * Stateless helpers for crash reporting: SHA-1 and hex encoding, byte-order reversal and array
 * range checks, quiet closing and whole-stream reading, plus device and app queries for emulator,
 * root and debugger flags, resource ids and total memory. The hex helpers index a digit table with
 * a 4-bit value from 0 to 15.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Debug
import android.util.Log

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Scanner

object CrashlyticsUtils {
    @JvmField
    val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    fun sha1Hex(s: String): String {
        // Kotlin's toByteArray() encodes as UTF-8, so the digest covers the UTF-8 bytes and a
        // success gives 40 hex characters (20 bytes times 2).
        val bytes = s.toByteArray()
        val messageDigest: MessageDigest
        // If SHA-1 cannot be obtained, the method logs the error and returns an empty string
        // instead of throwing, so callers must allow for an empty result.
        try {
            messageDigest = MessageDigest.getInstance("SHA-1")
        } catch (ex: NoSuchAlgorithmException) {
            Log.e("FirebaseCrashlytics", "Could not create hashing algorithm: SHA-1, returning empty string.", ex)
            return ""
        }
        messageDigest.update(bytes)
        return toHexString(messageDigest.digest())
    }

    fun toHexString(bytes: ByteArray): String {
        val hex = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF maps a negative byte to 128..255, so both shifts give indices
            // 0..15; for byte 0x0a, b is 10, giving '0' then 'a'.
            val b = bytes[i].toInt() and 0xFF
            hex[i * 2] = HEX_DIGITS[b ushr 4]
            hex[i * 2 + 1] = HEX_DIGITS[b and 0x0F]
        }
        return String(hex)
    }

    @JvmField
    val EMPTY_LOCK: Lock = Lock()

    /** `Closeable.close()`, but does not throw `IOExceptions`.  */
    fun closeQuietly(closeable: Closeable?, logMessage: String) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                // Only IOException is caught and logged with the caller's message; any other
                // exception from close() still propagates.
                Log.e("FirebaseCrashlytics", logMessage, e)
            }
        }
    }

    val deviceState: Int
        get() {
            // Builds a bit mask where 0x1 means emulator, 0x2 means rooted and 0x4 means a
            // debugger is attached or awaited; a rooted real device with a debugger gives 6.
            var finalCrashedBit = 0

            // crash occurred on an emulator
            if (isEmulator()) {
                finalCrashedBit = finalCrashedBit or 0x1
            }

            // crash occurred on a rooted device
            if (isRooted()) {
                finalCrashedBit = finalCrashedBit or 0x2
            }

            // crash occurred while debugger was attached
            if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                finalCrashedBit = finalCrashedBit or 0x4
            }

            return finalCrashedBit
        }

    fun isEmulator(): Boolean {
        return Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu")
    }

    fun isRooted(): Boolean {
        val isEmulator: Boolean = isEmulator()
        val buildTags: String? = Build.TAGS
        // Because && binds tighter than ||, the su file and test-keys only count off an emulator,
        // while Superuser.apk counts on any device.
        return ((!isEmulator && buildTags != null && buildTags.contains("test-keys"))
                || File("/system/app/Superuser.apk").exists()
                || File("/system/xbin/su").exists() && !isEmulator)
    }

    fun intToHexString(value: Int): String {
        // Zero returns early because the leading-zero loop below would strip all eight digits and
        // leave an empty string.
        if (value == 0) {
            return "0"
        }

        val finalChars = CharArray(8)
        finalChars[0] = Android.HEX_DIGITS.get(value shr 28 and 0X0000000F)
        finalChars[1] = Android.HEX_DIGITS.get(value shr 24 and 0X0000000F)
        finalChars[2] = Android.HEX_DIGITS.get(value shr 20 and 0X0000000F)
        finalChars[3] = Android.HEX_DIGITS.get(value shr 16 and 0X0000000F)
        finalChars[4] = Android.HEX_DIGITS.get(value shr 12 and 0X0000000F)
        finalChars[5] = Android.HEX_DIGITS.get(value shr 8 and 0X0000000F)
        finalChars[6] = Android.HEX_DIGITS.get(value shr 4 and 0X0000000F)
        finalChars[7] = Android.HEX_DIGITS.get(value and 0X0000000F)

        // Each slot holds one nibble, high to low, and masking with 0xF keeps negative values in
        // range. The loop then skips leading '0' characters: 0x1F fills 0000001f, start stops at
        // 6, and the result is 1f.
        var start = 0
        while (start < 8 && finalChars[start] == '0') {
            ++start
        }

        return finalChars.concatToString(start)
    }

    /**
     * Converts a byte to a 2-digit hex representation, for example:
     * `(byte) 0x0a` becomes `"0a"`.
     */
    fun byteToHex(b: Byte): String {
        // shr keeps the sign, so the mask is needed: (byte)0xF0 becomes -16, the shift gives -1,
        // and masking gives index 15, with low index 0.
        val finalChars = charArrayOf(
            Android.HEX_DIGITS.get(b.toInt() shr 4 and 0X0F),
            Android.HEX_DIGITS.get(b.toInt() and 0X0F)
        )
        return finalChars.concatToString()
    }

    fun reverseBytes(i: Int): Int {
        // -0x1000000 is the mask 0xFF000000, and ushr moves that top byte down without sign fill;
        // 0x12345678 becomes 0x78563412.
        return ((i and -0x1000000) ushr 24) or
                ((i and 0x00FF0000) ushr 8) or
                ((i and 0x0000FF00) shl 8) or
                ((i and 0x000000FF) shl 24)
    }

    fun regionMatches(a: ByteArray, b: ByteArray, aStart: Int, bStart: Int, byteCount: Int): Boolean {
        // No bounds check is done here, so an index past either array throws
        // ArrayIndexOutOfBoundsException; a byteCount of 0 returns true.
        for (i in 0 until byteCount) {
            if (a.get(aStart + i) != b.get(bStart + i)) {
                return false
            }
        }
        return true
    }

    fun checkOffsetAndCount(size: Long, offset: Long, count: Long) {
        // The OR is negative when either value is negative. Comparing size - offset with count
        // avoids overflow in offset + count: size 10, offset 4, count 7 throws because 6 < 7.
        if ((offset or count) < 0 ||
                offset > size ||
                size - offset < count) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$count")
        }
    }

    fun readScanner(`is`: FileInputStream?): String {
        // The \A delimiter matches only at the start of input, so a single next() returns the
        // whole stream; an empty stream gives an empty string.
        val scan = Scanner(`is`).useDelimiter("\\A")
        return if (scan.hasNext()) scan.next() else ""
    }

    fun getResourceId(context: Context, name: String, defType: String): Int {
        var packageName: String
        val resources: Resources = context.getResources()
        val applicationInfo = context.getApplicationContext().applicationInfo
        val icon: Int = applicationInfo.icon

        // If the icon is 0, then it means that the application does not have an icon set in the
        // manifest. In this case, we will grab the package name out of the Context instead.
        if (icon > 0) {
            try {
                packageName = context.getResources().getResourcePackageName(icon)
                // getResourcePackageName() will return "android" if the icon is pointing to the
                // generic system default.
                if ("android" == packageName) {
                    // If the defined icon is in the "android" package, we want to make sure that we are
                    // searching for the correct resource in the user's package instead.
                    packageName = context.getPackageName()
                }
            } catch (not: Resources.NotFoundException) {
                packageName = context.getPackageName()
            }
        } else {
            packageName = context.getPackageName()
        }

        // getIdentifier returns 0 when the chosen package has no resource with that name and type.
        return resources.getIdentifier(name, defType, packageName)
    }

    @Synchronized
    fun getTotalMemory(context: Context): Long {
        val memInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        val manager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.getMemoryInfo(memInfo)
        return memInfo.totalMem
    }
}
