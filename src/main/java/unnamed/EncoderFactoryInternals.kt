/*
 * Gives EncoderFactory a set of small, separate extension functions: a style builder that reads
 * calendar item attributes, pass-through converters between byte arrays, streams and lists, filter
 * and rank checks with fixed answers, a messenger reply continuation, a creator that draws an
 * Executor from a container, a texture surface factory and a bounded buffer writer. None of them
 * reads fields of its receiver, so they share no state and need no call order.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.os.Bundle

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.Executor

/*
 * Rule 3: the library roles R8 merged into EncoderFactory, moved here verbatim (overrides written as
 * extensions): Material's CalendarItemStyle factory, Glide's transcoder/encoder/data-class pieces, a
 * Firebase component factory and messaging continuation, a render surface factory and a buffer writer.
 * Nothing in the app builds an EncoderFactory for these roles, and their interfaces (ResourceMapper,
 * ValueConsumer, ItemFilter, InstanceSupplier, SurfaceFactory, BytesCodec, ComponentCreator,
 * TaskContinuation, BufferWriter, ItemRanker, ByteArrayConverter) are not in the tree. This file stays
 * out of the build.
 */

fun EncoderFactory.Companion.createFromResource(context: Context, styleResId: Int): EncoderFactory {
    // A zero styleResId is rejected here, before obtainStyledAttributes could read from it.
    ArgumentChecks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
    val attributes = context.obtainStyledAttributes(styleResId, StyleableAttrs.CALENDAR_ITEM)
    val dimensionPixelOffset = attributes.getDimensionPixelOffset(0, 0)
    val dimensionPixelOffset2 = attributes.getDimensionPixelOffset(2, 0)
    val dimensionPixelOffset3 = attributes.getDimensionPixelOffset(1, 0)
    val dimensionPixelOffset4 = attributes.getDimensionPixelOffset(3, 0)
    // The offsets go in as left, top, right, bottom from attribute indexes 0, 2, 1 and 3, so index
    // 2 is the top inset and index 1 the right one.
    val rect = Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4)
    ThemeResources.getColorStateList(context, attributes, 4)
    ThemeResources.getColorStateList(context, attributes, 9)
    ThemeResources.getColorStateList(context, attributes, 7)
    attributes.getDimensionPixelSize(8, 0)
    val resourceId = attributes.getResourceId(5, 0)
    val resourceId2 = attributes.getResourceId(6, 0)
    val shapeBuilder = ShapeModel.builder(context, resourceId, resourceId2, FixedCornerSize(0))
    shapeBuilder.build()
    // Recycling comes after every read, so the attributes must not be read past this point.
    attributes.recycle()
    val style = EncoderFactory(12)
    // The insets are checked only after the style is built, so a negative offset throws and the
    // built style is never returned.
    ArgumentChecks.checkNonNegative(rect.left)
    ArgumentChecks.checkNonNegative(rect.top)
    ArgumentChecks.checkNonNegative(rect.right)
    ArgumentChecks.checkNonNegative(rect.bottom)
    return style
}

fun EncoderFactory.Companion.fromToken(token: FactoryToken): EncoderFactory = EncoderFactory(24)

fun EncoderFactory.transcode(resource: ResourceHandle, options: DecodeOptions): ResourceHandle {
    return resource
}

fun EncoderFactory.getDataClass(): Class<*> {
    return InputStream::class.java
}

fun EncoderFactory.accept(obj: Any?) {
}

/**
 * Any argument that is not a CandidateItem, null included, throws at the cast; every other one
 * matches.
 */
fun EncoderFactory.matches(obj: Any?): Boolean {
    (obj as CandidateItem).javaClass
    return true
}

fun EncoderFactory.createEmpty(): Any? {
    return ArrayList<Any?>()
}

fun EncoderFactory.toBytes(obj: Any?): ByteArray? {
    return obj as ByteArray?
}

fun EncoderFactory.convert(bArr: ByteArray?): Any? {
    return ByteArrayInputStream(bArr)
}

/**
 * Ranks each CandidateItem at 5 and throws at the cast for anything else.
 */
fun EncoderFactory.rank(obj: Any?): Int {
    (obj as CandidateItem).javaClass
    return 5
}

fun EncoderFactory.then(obj: Any?): DeferredResult<*> {
    val bundle: Bundle? = obj as Bundle?
    MessengerRpc.requestCounter
    // A bundle with a "google.messenger" key completes with null; any other bundle, or null,
    // completes with the bundle itself.
    if (bundle != null && bundle.containsKey("google.messenger")) {
        return DeferredResults.completed(null)
    }
    return DeferredResults.completed(bundle)
}

fun EncoderFactory.create(container: DependencyContainer): Any? {
    // Looks up the Executor bound under the LightweightQualifier key.
    val key = QualifiedKey(LightweightQualifier::class.java, Executor::class.java)
    val obj = container.get(key)
    return gI1.a(obj as Executor?)
}

fun EncoderFactory.fromBytes(bArr: ByteArray): Any? {
    return bArr
}

fun EncoderFactory.createSurface(context: RenderContext, options: SurfaceOptions?): RenderSurface {
    SurfaceKind.TEXTURE
    return TextureSurface(context, options)
}

fun EncoderFactory.writeTo(sink: ByteSink, length: Int, obj: Any?, i2: Int): Int {
    val byteBuffer = obj as ByteBuffer?
    val limit = byteBuffer!!.limit()
    byteBuffer.limit(byteBuffer.position() + length)
    sink.write(byteBuffer)
    byteBuffer.limit(limit)
    return 0
}
