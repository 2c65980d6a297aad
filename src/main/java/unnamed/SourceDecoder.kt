/*
 * Resource decoder whose kind picks the source type: 0 is a File, 1 an SVG InputStream, 2 a Bitmap
 * and any other kind a Drawable. Each source is wrapped as a resource, and SVG text is parsed into
 * a document first.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class SourceDecoder(
    val kind: Int,
) : ResourceDecoder<Any, Any> {

    /**
     * Always returns true. A source of another type fails the cast with ClassCastException instead
     * of returning false.
     */
    override fun handles(source: Any, options: CacheOptions): Boolean {
        when (kind) {
            0 -> source as File
            1 -> source as InputStream
            2 -> source as Bitmap
            else -> source as Drawable
        }
        return true
    }

    @Throws(IOException::class)
    override fun decode(
        source: Any,
        width: Int,
        height: Int,
        options: CacheOptions,
    ): Resource<Any>? {
        return when (kind) {
            0 -> FileResource(source as File)
            1 -> {
                try {
                    val stream = source as InputStream
                    val text = InputStreamReader(stream, Charsets.UTF_8).readText()
                    val document = SvgDocument.getFromString(text)
                    // Int.MIN_VALUE keeps the document's own size, while any other value
                    // overwrites the root's size; for example, width 200 sets the root width to
                    // 200. An empty document throws IllegalArgumentException, which the catch
                    // below does not convert.
                    if (width != Int.MIN_VALUE) {
                        val root = document.rootElement
                            ?: throw IllegalArgumentException("SVG document is empty")
                        root.width = SvgLength(width.toFloat())
                    }
                    if (height != Int.MIN_VALUE) {
                        val root = document.rootElement
                            ?: throw IllegalArgumentException("SVG document is empty")
                        root.height = SvgLength(height.toFloat())
                    }
                    SimpleResource(document)
                } catch (e: SVGParseException) {
                    throw IOException("Cannot load SVG from stream", e)
                }
            }

            2 -> SimpleResource(source as Bitmap, 3)
            else -> {
                val drawable = source as Drawable?
                drawable?.let { DrawableResource(it, 1) }
            }
        }
    }
}
