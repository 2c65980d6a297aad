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
     * Returns a new mutable map holding only the one pair, so callers may add more entries to it.
     */
    fun singleCodecMap(c: Class<*>, ep: ParamCodec): HashMap<Class<*>, ParamCodec> {
        val m = HashMap<Class<*>, ParamCodec>()
        m[c] = ep
        return m
    }

    fun singleHandlerMap(c: Class<*>, ip: TypeHandler): HashMap<Class<*>, TypeHandler> {
        val m = HashMap<Class<*>, TypeHandler>()
        m[c] = ip
        return m
    }

    /**
     * message becomes the failure text if Name.identifier returns null; the segment is then
     * appended to base as one child.
     */
    fun childFqName(segment: String, message: String, base: FqName): FqName {
        val name = Name.identifier(segment)
        Intrinsics.checkNotNullExpressionValue(name, message)
        return base.child(name)
    }

    /** Adds a new [GroupEntry] built from the given values to [target]. */
    fun addEntryTo(start: Int, done: EntryKind, label: Long, target: EntryGroup) {
        target.add(GroupEntry(start, done, label))
    }

    /** Releases the given resource with the method that fits its type. */
    fun closeResource(resource: AutoCloseable) {
        // Branches are tried in order, so an object matching several types uses the first matching
        // branch.
        when (resource) {
            is AutoCloseable -> resource.close()
            is ExecutorService -> ExecutorCloser.close(resource)
            is TypedArray -> resource.recycle()
            is MediaMetadataRetriever -> resource.release()
            is MediaDrm -> resource.release()
            is DrmManagerClient -> resource.release()
            is ContentProviderClient -> resource.release()
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Any non-null value throws ClassCastException; null returns normally.
     */
    fun throwIfNotNull(o: Any?) {
        if (o != null) throw ClassCastException()
    }

    fun isNotNull(o: Any?): Boolean = o != null

    fun createViewModel(ri: ViewModelProviderFactory, modelClass: Class<*>, extras: mF): CloseableViewModel {
        return ri.create(modelClass)
    }

    fun createViewModelFromKClass(ri: ViewModelProviderFactory, modelClass: KClass<*>, extras: mF): CloseableViewModel {
        return ri.create(modelClass.java, extras)
    }

    fun getOptionalItem(gg: StateHolder): StateItem? {
        return gg.retrieve(StateHolder.ITEM_KEY) as StateItem?
    }

    fun readSecondaryInt(gg: StateHolder): Int {
        // Returns 0 when the key is absent; a stored value that is not an Int fails the cast.
        return gg.retrieveOrDefault(StateHolder.SECONDARY_INT_KEY, 0) as Int
    }

    fun readPrimaryInt(gg: StateHolder): Int {
        return gg.retrieveOrDefault(StateHolder.PRIMARY_INT_KEY, 0) as Int
    }

    fun readTertiaryInt(gg: StateHolder): Int {
        return gg.retrieveOrDefault(StateHolder.TERTIARY_INT_KEY, 0) as Int
    }

    fun readSecondaryFlag(gg: StateHolder): Boolean {
        // Returns false when the key is absent; a stored value that is not a Boolean fails the
        // cast.
        return gg.retrieveOrDefault(StateHolder.SECONDARY_FLAG_KEY, false) as Boolean
    }

    fun readPrimaryFlag(gg: StateHolder): Boolean {
        return gg.retrieveOrDefault(StateHolder.PRIMARY_FLAG_KEY, false) as Boolean
    }

    /**
     * Each step is a factor of 1024, e.g. 1 gives 1024^4 = 1,099,511,627,776 and 4 gives 1024. Any
     * code outside 1..5 throws.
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
     * Int arithmetic wraps on overflow. Example: i = 1, i1 = 31, s = "a" (hash 97) gives (1 + 97)
     * * 31 = 3038.
     */
    fun hashCombine(i: Int, i1: Int, s: String): Int {
    return (i + s.hashCode()) * i1
    }

    fun hashCombineList(i: Int, i1: Int, list: List<*>): Int {
        return (i + list.hashCode()) * i1
    }

    /**
     * name and label are the parameter names reported if sequence or function is null; function
     * itself is never called.
     */
    fun lengthChecked(sequence: CharSequence, name: String, function: (c: Char) -> Any?, label: String): Int {
        Intrinsics.checkNotNullParameter(sequence, name)
        Intrinsics.checkNotNullParameter(function, label)
        return sequence.length
    }

    /**
     * Returns a fresh empty group, not input, so the caller can keep filling the new one.
     */
    fun addAndCreate(list: ArrayList<EntryGroup>, input: EntryGroup): EntryGroup {
        list.add(input)
        return EntryGroup()
    }

    /**
     * Advances the iterator by one and throws NullPointerException if that element is null.
     * Otherwise the exception is returned, not thrown.
     */
    fun nextFailure(iterator: Iterator<*>): ClassCastException {
        iterator.next()!!.javaClass
        return ClassCastException()
    }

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
     * s comes first, e.g. concatInt(5, "n=") gives "n=5".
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
     * These helpers change the given builder and return all of its content, not just the appended
     * part.
     */
    fun appendLongChar(b: StringBuilder, l: Long, c: Char): String {
        b.append(l).append(c)
        return b.toString()
    }

    fun appendStringChar(b: StringBuilder, s: String, c: Char): String {
        b.append(s).append(c)
        return b.toString()
    }

    fun appendTwoStrings(b: StringBuilder, s: String, s2: String): String {
        b.append(s).append(s2)
        return b.toString()
    }

    fun appendThreeStrings(b: StringBuilder, s: String, s2: String, s3: String): String {
        b.append(s).append(s2).append(s3)
        return b.toString()
    }
}
