/*
 * Collects small helpers with no state of their own: building a child qualified name, null and
 * cast checks that throw, a table from unit code to byte size, hash mixing, callbacks applied to
 * one element of a char or unsigned array, and string building with StringBuilder. The append
 * helpers change the builder they are given and return its whole content, not only the part they
 * added.
 */
package unnamed

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

object CommonUtils {

    /**
     * The name is built from segment, and message is the text reported if the null check on it
     * fails. The name is then added to base as a child segment.
     */
    fun childFqName(segment: String, message: String, base: FqName): FqName {
        val name = Name.identifier(segment)
        Intrinsics.checkNotNullExpressionValue(name, message)
        return base.child(name)
    }

    /**
     * Throws ClassCastException for any non-null argument and returns normally only for null.
     */
    fun throwIfNotNull(o: Any?) {
        if (o != null) throw ClassCastException()
    }

    fun isNotNull(o: Any?): Boolean = o != null

    /**
     * Maps unit codes 1 to 5 to byte multipliers in powers of 1024; for example, 3 gives 1048576.
     * Any other code throws NullPointerException.
     */
    fun sizeForUnit(i: Int): Long {
        return when (i) {
            1 -> 1024L * 1024L * 1024L * 1024L  // TB
            2 -> 1024L * 1024L * 1024L          // GB
            3 -> 1024L * 1024L                  // MB
            4 -> 1024L                          // KB
            5 -> 1L                             // BYTE
            else ->throw NullPointerException()
        }
    }

    /**
     * Adds the hash of s to i, then multiplies by i1, and Int overflow wraps. For example, i=0,
     * i1=31 and s="a" give (0+97)*31 = 3007.
     */
    fun hashCombine(i: Int, i1: Int, s: String): Int {
    return (i + s.hashCode()) * i1
    }

    /**
     * Uses the same mixing as hashCombine, but with the list's hash, which depends on its
     * elements.
     */
    fun hashCombineList(i: Int, i1: Int, list: List<*>): Int {
        return (i + list.hashCode()) * i1
    }

    /**
     * Checks that both arguments are non-null, naming them by name and label in the error, then
     * returns the length. function is never invoked.
     */
    fun lengthChecked(sequence: CharSequence, name: String, function: (c: Char) -> Any?, label: String): Int {
        Intrinsics.checkNotNullParameter(sequence, name)
        Intrinsics.checkNotNullParameter(function, label)
        return sequence.length
    }

    /**
     * Advances iterator once and throws NullPointerException if that element is null. The
     * ClassCastException is created and returned, not thrown.
     */
    fun nextFailure(iterator: Iterator<*>): ClassCastException {
        iterator.next()!!.javaClass
        return ClassCastException()
    }

    /**
     * Indexes first and then calls function, so an index out of range throws before function runs.
     * The four unsigned-array variants below follow the same rule.
     */
    fun invokeOnChar(sequence: CharSequence, i: Int, function: (c: Char) -> Any?): Any? {
        return function.invoke(sequence.get(i))
    }

    fun invokeOnUByte(array: UByteArray, i: Int, function: (c: UByte) -> Any?): Any? {
        return function.invoke(array.get(i))
    }

    fun invokeOnUInt(array: UIntArray, i: Int, function: (c: UInt) -> Any?): Any? {
        return function.invoke(array.get(i))
    }

    fun invokeOnULong(array: ULongArray, i: Int, function: (c: ULong) -> Any?): Any? {
        return function.invoke(array.get(i))
    }

    fun invokeOnUShort(array: UShortArray, i: Int, function: (c: UShort) -> Any?): Any? {
        return function.invoke(array.get(i))
    }

    /**
     * Puts s first and then the decimal form of i; for example, i=5 and s="n=" give "n=5".
     */
    fun concatInt(i: Int, s: String): String {
        val sb = StringBuilder(s).append(i)
        return sb.toString()
    }

    fun concatLong(l: Long, s: String): String {
        val sb = StringBuilder(s).append(l)
        return sb.toString()
    }

    fun concatFive(s: String,s2: String,s3: String,s4: String,s5: String): String {
        val sb = StringBuilder(s).append(s2
        ).append(s3
        ).append(s4
        ).append(s5)
        return sb.toString()
    }

    /**
     * The caller's builder keeps the added text, and the result includes anything b already held.
     */
    fun appendLongChar(b: StringBuilder, l: Long, c: Char): String {
        b.append(l).append(c)
        return b.toString()
    }

    fun appendStringChar(b: StringBuilder, s: String, c: Char): String {
        b.append(s).append(c)
        return b.toString()
    }

    @JvmStatic
    fun appendTwoStrings(b: StringBuilder, s: String, s2: String): String {
        b.append(s).append(s2)
        return b.toString()
    }

    fun appendThreeStrings(b: StringBuilder, s: String, s2: String, s3: String): String {
        b.append(s).append(s2).append(s3)
        return b.toString()
    }
}
