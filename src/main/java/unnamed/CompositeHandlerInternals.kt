/*
 * Gathers helpers behind one class whose instances differ only by kind. They include a search of
 * the app's base and split APKs for native libraries by ABI, a percent-escaping byte codec and a
 * base64 image data URL reader. There is also a factory that builds either a wrapped executor or a
 * language-id client, plus camcorder profile lookups and an error consumer that reports to
 * ErrorPlugins. Many of the listener callbacks do nothing. The companion holds the shared
 * instances of kinds 1, 2, 3, 4 and 7 and the APK helpers: getApkPaths feeds both
 * findNativeLibrary and listLibraryAbis, and closeQuietly closes each zip that listLibraryAbis
 * opens.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into CompositeHandler, moved here verbatim: a native-library
 * finder over the APK zips, a percent-escaping byte codec, the component factories of an executor
 * wrapper and a language-id client, an RxJava error consumer, camcorder profiles, the map SDK's
 * insets computer and a set of no-op listeners. Their obfuscated interfaces are not in the tree and
 * nothing in the app builds these kinds. This file stays out of the build (left-out.txt).
 */

import android.content.Context
import android.content.pm.ApplicationInfo
import android.media.CamcorderProfile
import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.t
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.Enumeration
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * kind is read only by create, where 2 selects the executor branch and every other value the
 * language-id branch.
 */
class CompositeHandlerInternals(val kind: Int) : Provider, Sink, Marshaller, Source, Codec, Recorder, Transformation2, InsetsComputer {

    companion object Companion {
        val typeOne = CompositeHandlerInternals(1);
        val typeTwo = CompositeHandlerInternals(2);
        val typeThree = CompositeHandlerInternals(3);

        /**
         * Returns the base APK path first and then each split path, so an install without splits
         * yields one path and one with n splits yields n + 1.
         */
        fun getApkPaths(context: Context): Array<String> {
            val applicationInfo: ApplicationInfo = context.applicationInfo
            val sourceDirs = applicationInfo.splitSourceDirs
            return if (sourceDirs == null || sourceDirs.isEmpty()) {
                arrayOf(applicationInfo.sourceDir)
            } else Array<String>(sourceDirs.size + 1) { i ->
                if (i == 0) applicationInfo.sourceDir else sourceDirs[i - 1]
            }
        }

        fun findNativeLibrary(context: Context, abis: Array<String?>, name: String?): DelegateHolder? {
            for (apkPath in getApkPaths(context)) {
                var zipFile: ZipFile? = null
                // Opening is tried up to five times; an IOException moves on to the next attempt,
                // and an APK that never opens is skipped.
                for (i in 0..4) {
                    try {
                        zipFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                    } catch (e: IOException) {
                        continue
                    }
                    break
                }
                if (zipFile == null) continue
                for (j in 0..4) {
                    for (abi in abis) {
                        // The entry name is lib/<abi>/<name> with the platform separator; ABIs are
                        // tried in array order and the first hit wins.
                        val entryName = "lib" + File.separatorChar + abi + File.separatorChar + name
                        DebugLog.verbose("Looking for %s in APK %s...", entryName, apkPath)
                        val entry: ZipEntry? = zipFile.getEntry(entryName)
                        if (entry != null) {
                            // The ZipFile is returned still open in first, with the entry in
                            // second, so the caller has to close it; only a miss closes it here.
                            val holder = DelegateHolder(2)
                            holder.first = zipFile
                            holder.second = entry
                            return holder
                        }
                    }
                }
                // A failure to close is swallowed, so one APK that fails to close does not stop
                // the search of the rest.
                try {
                    zipFile.close()
                } catch (e: IOException) {
                    // Ignore.
                }
            }
            return null // not found
        }

        fun listLibraryAbis(context: Context, mapLibName: String): Array<String> {
            // The group captures one path segment between lib and mapLibName, since it excludes
            // the separator; for example lib/x86/libfoo.so with mapLibName libfoo.so adds x86.
            val libMatcher = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + mapLibName)
            // A set, so an ABI found in several APKs is listed once; the order of the returned
            // array is not defined.
            val result: MutableSet<String> = HashSet<String>()
            for (apkPath in getApkPaths(context)) {
                val zipFile: ZipFile
                zipFile = try {
                    ZipFile(File(apkPath), ZipFile.OPEN_READ)
                } catch (e: IOException) {
                    continue
                }
                val entries: Enumeration<out ZipEntry> = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val matcher: Matcher = libMatcher.matcher(entries.nextElement().name)
                    if (matcher.matches()) {
                        result.add(matcher.group(1))
                    }
                }
                closeQuietly(zipFile)
            }
            return result.toTypedArray()
        }

        /**
         * Null is ignored and an IOException from close is swallowed; other exceptions still
         * propagate.
         */
        fun closeQuietly(c: Closeable?) {
            if (c == null) return
            try {
                c.close()
            } catch (e: IOException) {
                // Ignore.
            }
        }
        /**
         * A sixteen-entry table that encodeBytes indexes by the high and low nibble of each
         * escaped byte.
         */
        val HEX_DIGITS = byteArrayOf((0x0030).toByte(), (0x0031).toByte(), (0x0032).toByte(), (0x0033).toByte(), (0x0034).toByte(), (0x0035).toByte(), (0x0036).toByte(), (0x0037).toByte(),(0x0038).toByte(), (0x0039).toByte(), (0x0041).toByte(), (0x0042).toByte(), (0x0043).toByte(), (0x0044).toByte(), (0x0045).toByte(), (0x0046).toByte())


        /**
         * Decodes a base64 image data URL.
         */
        fun decodeBase64Image(image: String): ByteArrayInputStream {
            // The checks run in order: the prefix, a comma, then a header before the comma ending
            // in ;base64. For example, data:image/png;base64,AAAA decodes AAAA, and Base64.decode
            // throws IllegalArgumentException on bad base64.
            if (!image.startsWith("data:image")) {
                throw IllegalArgumentException("Not a valid image data URL.")
            }
            val comma: Int = image.indexOf(',')
            if (comma == -1) {
                throw IllegalArgumentException("Missing comma in data URL.")
            }
            if (!image.substring(0, comma).endsWith(";base64")) {
                throw IllegalArgumentException("Not a base64 image data URL.")
            }
            val bytes = Base64.decode(image.substring(comma + 1), Base64.DEFAULT)
            return ByteArrayInputStream(bytes)
        }

        val typeFour = CompositeHandlerInternals(4);

        val typeSeven = CompositeHandlerInternals(7);
    }

    /**
     * Always false, like canHandle; most of the listener methods in this class have empty bodies.
     */
    override fun isReady(): Boolean {
        return false;
    }

    /**
     * Adds a noop entry to the builder's items on every call, so repeated calls add it again.
     */
    override fun configure(builder: ListBuilder) {
        val list = builder.items;
        list.add("noop");
    }

    override fun release() {
    }

    override fun onSize(value: Int) {
    }

    override fun onItemAdded(value: ListItem) {
    }

    override fun onMenuVisibilityChanged(menu: MenuModel, display: Boolean) {
        return;
    }

    /**
     * The first pass looks for a byte below the lower bound or at or above the upper bound, or a
     * percent byte with two bytes after it. With none found, the input is turned into text
     * unchanged. Bytes are signed, so any byte of 0x80 or more is negative and counts as below the
     * bound.
     */
    override fun decodeBytes(value: ByteArray): Any {
        var i = 0
        while (i < value.size) {
            if (value[i] < (0x0020).toByte() || value[i] >= (0x007E).toByte() || value[i] == (0x0025).toByte() && i + 2 < value.size) {
                break
            }
            i++
        }
        if (i == value.size) {
            return String(value, TextCharsets.TEXT_CHARSET)
        }
        // The output can only shrink, since three escaped bytes become one, so a buffer of the
        // input's size is enough.
        val buffer: ByteBuffer = ByteBuffer.allocate(value.size)
        i = 0
        while (i < value.size) {
            // A percent with two following bytes is read as a two-digit hex number: %41 gives the
            // byte 0x41 and skips three bytes. Digits that do not parse fall through to the copy
            // below, which copies the percent byte alone, so %zz stays as it is. A percent too
            // close to the end to have two bytes after it also stays as it is.
            if (value[i] == (0x0025).toByte() && i + 2 < value.size) {
                try {
                    buffer.put(String(value, i + 1, 2, TextCharsets.DIGIT_CHARSET).toInt(16).toByte())
                    i += 3
                    continue
                } catch (ex: NumberFormatException) {
                    // Ignore
                }
            }
            buffer.put(value[i])
            i++
        }
        // Only the filled part of the buffer, up to position(), is turned into text.
        return String(buffer.array(), 0, buffer.position(), TextCharsets.TEXT_CHARSET)
    }

    override fun onRequest(value: RequestInfo) {
    }

    override fun onLevelChanged(value: Int) {
    }

    override fun onChunk(value: DataChunk) {
    }

    /**
     * Plain bytes other than percent pass through. At the first byte that is not plain, the rest
     * is rewritten into an array sized for the worst case of three bytes each, then trimmed to j.
     * For example, in a%b the percent is at i = 1, so newBytes has (3 - 1) * 3 + 1 = 7 slots. It
     * becomes a, %, table[2], table[5], b, and is trimmed to 5.
     */
    override fun encodeBytes(value: Any): ByteArray {
        val bytes = (value as String).toByteArray(TextCharsets.TEXT_CHARSET)
        var i = 0
        while (i < bytes.size) {
            if (bytes[i] < (0x0020).toByte() || bytes[i] >= (0x007E).toByte() || bytes[i] == (0x0025).toByte()) {
                val newBytes = ByteArray((bytes.size - i) * 3 + i)
                if (i != 0) {
                    System.arraycopy(bytes, 0, newBytes, 0, i)
                }
                var j = i
                while (i < bytes.size) {
                    if (bytes[i] >= (0x0020).toByte() && bytes[i] < (0x007E).toByte() && bytes[i] != (0x0025).toByte()) {
                        newBytes[j++] = bytes[i]
                    } else {
                        newBytes[j++] = (0x0025).toByte() // '%'
                        // The mask keeps both indexes in 0..15 even for negative bytes, whose
                        // toInt() is sign-extended.
                        newBytes[j++] = HEX_DIGITS[bytes[i].toInt() shr 4 and 0x000F]
                        newBytes[j++] = HEX_DIGITS[bytes[i].toInt() and 0x000F]
                    }
                    i++
                }
                return Arrays.copyOf(newBytes, j)
            }
            i++
        }
        // With nothing to escape, the encoded array itself is returned, without a copy.
        return bytes
    }

    override fun onDetached(fragment: FragmentEntry) {
        return;
    }

    override fun onDrained(source: DrainSource) {
    }

    /**
     * An argument that is not a Throwable fails the cast with ClassCastException; a Throwable is
     * wrapped in UnhandledError before it reaches ErrorPlugins.onError.
     */
    override fun accept(throwable: Any) {
        throwable as Throwable;
        ErrorPlugins.onError(UnhandledError(throwable));
    }

    override fun flush() {
        return;
    }

    /**
     * Both camera methods pass straight to CamcorderProfile with the same camera id and quality.
     */
    override fun getProfile(cameraId: Int, quality: Int): CamcorderProfile {
        return CamcorderProfile.get(cameraId, quality);
    }

    override fun canHandle(menu: MenuModel): Boolean {
        return false;
    }

    override fun onReset() {
    }

    override fun create(container: AdsFragment): Any {
        if (kind == 2) {
            // Kind 2 looks up the Executor bound under ExecutorQualifier and returns it wrapped.
            val holder = container.get(QualifiedKey(ExecutorQualifier::class.java, Executor::class.java)) as Executor
            return ExecutorWrappers.wrap(holder);
        } else {
            // Every other kind copies the registered ComponentConfig set to a list and passes
            // Checks.checkState the condition that the list is not empty. It then sorts the list
            // with ItemComparator.instance and builds the client from the container's Context and
            // the first entry after sorting.
            val creatorEntrySet: Set<ComponentConfig> = container.setOf(ComponentConfig::class.java)
            val creators: MutableList<ComponentConfig> = ArrayList<ComponentConfig>(creatorEntrySet)
            Checks.checkState("No delegate creator registered.", !creators.isEmpty())
            Collections.sort(creators, ItemComparator.instance)
            return LanguageIdentifierClient(container.get(Context::class.java) as Context, creators[0])
        }
    }

    override fun request() {
    }

    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    override fun onEvent(event: AppEvent) {
    }

    override fun onFragmentAttached(fragment: t) {
        return;
    }

    override fun computeInsets(context: MapContext, mapOptions: MapViewOptions?):
        InsetsSession {
        // Builds a new ItemTariffBinding from the context and the possibly null options on every
        // call.
        return ItemTariffBinding(context, mapOptions)
    }
}
