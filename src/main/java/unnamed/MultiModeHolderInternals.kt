/*
 * Extension functions and a companion object that give MultiModeHolder a different behaviour for
 * each value of kind, reusing the same three fields, value, extra and size, in a layout that
 * depends on the kind. Each init overload writes kind and the fields it needs. The functions for
 * that kind later cast those fields back, so a function run on a holder built for another kind
 * fails with ClassCastException. toString picks its text by kind. The companion parses a color
 * resource or an HTTP status line into a new holder.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Xml
import android.widget.ImageView
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.ProtocolException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/*
 * Rule 3: the library roles R8 merged into MultiModeHolder, moved here verbatim (constructors,
 * overrides and the companion written as extensions/an object): appcompat's ImageView helper
 * (kind 0), androidx.core's ComplexColorCompat (kind 4, parseComplexColor), a flat key/value
 * builder (kinds 6 and 11), kotlinx.serialization's JSON path (kind 7), OkHttp's StatusLine
 * (kind 9, parseStatusLine), Play services' lifecycle callback map (kind 12), a transport
 * logging serializer (kind 13) and an AutoValue builder. Nothing in the app builds a
 * MultiModeHolder for these roles (ComplexColorUtils and LifecycleFragment are rule 3 too); the app
 * uses kind 3 (the sign-in code template) and kind 8 (an Int preference delegate).
 * This file stays out of the build.
 */

internal fun MultiModeHolder.init(capacity: Int) {
    // value holds keys and values interleaved, so capacity entries need capacity * 2 slots; for
    // example capacity 4 gives 8 slots, with key i at 2i and its value at 2i+1.
    this.kind = 6
    this.value = arrayOfNulls<Any>(capacity * 2)
    this.size = 0
}

/**
 * Kind 0 keeps the ImageView in value; extra is not written here, so applyDrawableTint applies a
 * tint only after something stores one in extra.
 */
internal fun MultiModeHolder.init(image: ImageView) {
    this.kind = 0
    this.size = 0
    this.value = image
}

/**
 * Kind 4 carries either a shader or a color list, and size holds the default color:
 * parseComplexColor passes the list's default color for a selector and 0 for a gradient.
 */
internal fun MultiModeHolder.init(shader: Shader?, tint: ColorStateList?, size: Int) {
    this.kind = 4
    this.value = shader
    this.extra = tint
    this.size = size
}

/**
 * The Char marker only selects this overload; no field other than kind is written.
 */
internal fun MultiModeHolder.init(marker: Char, kind: Int) {
    this.kind = kind
}

/**
 * extra gets the builder that serialize later casts to z2 and resets, and value keeps the client
 * that serialize fills from that builder.
 */
internal fun MultiModeHolder.init(client: xs0, size: Int) {
    this.kind = 13
    this.extra = z2(9)
    this.value = client
    KS1.r()
    this.size = size
}

/**
 * Layout read back by toString for kind 9: value is the protocol, size the numeric code and extra
 * the reason text.
 */
internal fun MultiModeHolder.init(protocol: RM0?, code: Int, message: String?) {
    this.kind = 9
    this.value = protocol
    this.size = code
    this.extra = message
}

/**
 * The Byte marker only selects this overload. Kind 11 starts an empty eight-slot key/value array
 * (four pairs) and kind 12 a synchronized map keyed by tag, which addCallback, restoreState,
 * saveState and onActivityResult use.
 */
internal fun MultiModeHolder.init(kind: Int, marker: Byte) {
    this.kind = kind
    when (kind) {
        11 -> {
            this.value = arrayOfNulls<Any>(8)
            this.size = 0
        }
        12 -> {
            this.value = Collections.synchronizedMap(qa<String, rn1>(0))
            this.size = 0
        }
        else -> {
            // Both fields share the same backing array.
            val slots = arrayOfNulls<Any>(5)
            this.value = slots
            this.extra = slots
        }
    }
}

internal fun MultiModeHolder.init(target: W50) {
    this.kind = 5
    this.extra = rS.a(150, Oy(this, 15))
    this.value = target
}

/**
 * Re-applies the tint held in extra against the view's current drawable state, so the tint follows
 * state changes; nothing is tinted when the view has no drawable or extra is null.
 */
fun MultiModeHolder.applyDrawableTint() {
    val image = value as ImageView
    val drawable: Drawable? = image.drawable
    if (drawable != null) {
        FM.a(drawable)
    }
    if (drawable != null) {
        val tint = extra as vB?
        if (tint != null) {
            L7.e(drawable, tint, image.drawableState)
        }
    }
}

/**
 * Builds an ag from size, value as the String and extra as the Long; the casts throw if the holder
 * was filled with other types.
 */
fun MultiModeHolder.build(): ag {
    if ("".isNotEmpty()) {
        val s = "Missing required properties:" + ""
        throw IllegalStateException(s)
    }
    val text = value as String
    val longValue = extra as Long
    return ag(size, text, longValue)
}

/**
 * Renders the stack as a path string starting with $. Slots 0 through size are read, so size is
 * the index of the top entry, not a count. A JZ0 of kind v61.c appends its index in brackets
 * unless the index is -1. Any other JZ0 appends a dot and o.f(index) when the index is
 * non-negative. Any other object except the BS1.e marker is appended as ['key']. For example, a
 * v61.c JZ0 with index 2 followed by the key id gives $[2]['id'].
 */
fun MultiModeHolder.buildPath(): String {
    val builder = StringBuilder("\$")
    val n = size + 1
    for (i in 0 until n) {
        val o = (value as Array<Any?>)[i]
        if (o is JZ0) {
            if (o.kind == v61.c) {
                if ((extra as IntArray)[i] != -1) {
                    builder.append("[")
                    builder.append((extra as IntArray)[i])
                    builder.append("]")
                }
            } else {
                val index = (extra as IntArray)[i]
                if (index >= 0) {
                    builder.append(".")
                    builder.append(o.f(index))
                }
            }
        } else if (o !== BS1.e) {
            builder.append("['")
            builder.append(o)
            builder.append("']")
        }
    }
    return builder.toString()
}

/**
 * True only when there is no shader and the color list changes with view state; a holder with a
 * shader returns false whatever extra holds.
 */
fun MultiModeHolder.hasStatefulTint(): Boolean {
    if (value as Shader? == null) {
        val tint = extra as ColorStateList?
        if (tint != null && tint.isStateful) {
            return true
        }
    }
    return false
}

/**
 * Applies the image attributes from XML. A drawable resource at index 1 is loaded only when the
 * view has no drawable yet. Then the tint list at index 2 and the tint mode at index 3 are each
 * applied only when the TypedArray has a value there.
 */
fun MultiModeHolder.loadImageAttributes(set: AttributeSet?, defStyle: Int) {
    val image = value as ImageView
    val context: Context = image.context
    val attrs = cO0.f
    val attributes = rl1.u(context, set, attrs, defStyle)
    val typed = attributes.c as TypedArray
    di1.m(image, image.context, attrs, set, attributes.c as TypedArray, defStyle, 0)
    try {
        var drawable = image.drawable
        if (drawable == null) {
            // -1 is the fallback when index 1 is absent, and in that case no drawable is loaded.
            val resourceId = typed.getResourceId(1, -1)
            if (resourceId != -1) {
                drawable = Et1.a(image.context, resourceId)
                if (drawable != null) {
                    image.setImageDrawable(drawable)
                }
            }
        }
        if (drawable != null) {
            FM.a(drawable)
        }
        if (typed.hasValue(2)) {
            image.imageTintList = attributes.b(2)
        }
        if (typed.hasValue(3)) {
            image.imageTintMode = FM.c(typed.getInt(3, -1), null)
        }
    } finally {
        // Runs in finally, so the attribute wrapper is released even when a lookup or cast above
        // throws.
        attributes.w()
    }
}

/**
 * resId 0 clears the image. Any other id is loaded through Et1.a and set even if the result is
 * null. applyDrawableTint runs last so the new drawable gets the held tint.
 */
fun MultiModeHolder.setImageResource(resId: Int) {
    val image = value as ImageView
    if (resId != 0) {
        val drawable = Et1.a(image.context, resId)
        if (drawable != null) {
            FM.a(drawable)
        }
        image.setImageDrawable(drawable)
    } else {
        image.setImageDrawable(null)
    }
    applyDrawableTint()
}

/**
 * Appends one pair at slots 2*size and 2*size+1, first growing the array to FV1.a(length, needed)
 * when 2*(size+1) exceeds its length. For example, with size 4 in an 8-slot array, needed is 10,
 * so the array grows before the key and value go to slots 8 and 9. Keys are not compared, so
 * adding a key twice stores two pairs.
 */
fun MultiModeHolder.addEntry(key: String, value: zU) {
    val n = this.size + 1
    val slots = this.value as Array<Any?>
    val length = slots.size
    val needed = n + n
    if (needed > length) {
        this.value = Arrays.copyOf(slots, FV1.a(length, needed))
    }
    val current = this.value as Array<Any?>
    val count = this.size
    val slot = count + count
    current[slot] = key
    current[slot + 1] = value
    this.size = count + 1
}

/**
 * Registers the callback under the fixed tag; a second registration throws
 * IllegalArgumentException. size works as a flag that restoreState sets to 1: once it is positive,
 * each new callback is also posted to the main looper through Hj0 together with this holder.
 */
fun MultiModeHolder.addCallback(callback: rn1) {
    val map = value as MutableMap<String, rn1>
    if (map.containsKey("ConnectionlessLifecycleHelper")) {
        // The length only sizes the builder; the message is appended whole.
        val len = "ConnectionlessLifecycleHelper".length + 59
        val s = StringBuilder(len)
            .append("LifecycleCallback with tag ConnectionlessLifecycleHelper already added to this fragment.")
            .toString()
        throw IllegalArgumentException(s)
    }
    map["ConnectionlessLifecycleHelper"] = callback
    if (size > 0) {
        val mainLooper = Looper.getMainLooper()
        do1(mainLooper, 5).post(Hj0(22, this, callback))
    }
}

/**
 * Sets size to 1 so that later additions are posted, and keeps the bundle in extra. Each callback
 * then gets the sub-bundle stored under its tag, or null when no bundle came.
 */
fun MultiModeHolder.restoreState(bundle: Bundle?) {
    size = 1
    this.extra = bundle
    for (entry in (value as Map<String, rn1>).entries) {
        entry.value.b(if (bundle != null) bundle.getBundle(entry.key) else null)
    }
}

/**
 * The builder in extra is reset (k false, i FALSE) and wrapped into the client's b. Next, the
 * encoders that a70.h registers are copied, and the encoder found for KK1 writes a KK1 of the
 * client into a byte stream, which is returned as bytes. An UnsupportedEncodingException during
 * setup or toByteArray ends in UnsupportedOperationException with that exception as the cause.
 */
fun MultiModeHolder.serialize(): ByteArray {
    val config = a70.h
    val client = this.value as xs0
    (this.extra as z2).k = false
    val builder = this.extra as z2
    builder.i = java.lang.Boolean.FALSE
    client.b = EP1(builder)
    var e: UnsupportedEncodingException? = null
    // Inside run, return@run sends a setup failure on to the final throw, while a successful
    // toByteArray returns from the whole function.
    run {
        val request: KK1
        val encoders: HashMap<*, *>
        val valueEncoders: HashMap<*, *>
        val fallbackEncoder: lq1
        val stream: ByteArrayOutputStream
        try {
            KS1.r()
            request = KK1(client)
            val registry = Ca0(25)
            config.g(registry)
            // The writer gets copies of the registry's maps, not the maps themselves.
            encoders = HashMap(registry.b as HashMap<*, *>)
            valueEncoders = HashMap(registry.c as HashMap<*, *>)
            fallbackEncoder = registry.d as lq1
            stream = ByteArrayOutputStream()
        } catch (ex: UnsupportedEncodingException) {
            e = ex
            return@run
        }
        try {
            val writer = xq1(stream, encoders, valueEncoders, fallbackEncoder)
            val encoder: oQ? = encoders[KK1::class.java] as ut0?
            if (encoder == null) {
                throw uQ("No encoder for " + KK1::class.java.toString())
            }
            encoder.a(request, writer)
        } catch (ex: IOException) {
        }
        try {
            return stream.toByteArray()
        } catch (ex: UnsupportedEncodingException) {
            e = ex
        }
    }
    throw UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e)
}

/**
 * Routes an activity result to every registered callback. For request 1, RESULT_OK (-1) clears the
 * pending failure and sends message 3 to the manager's handler, and RESULT_CANCELED (0) reports
 * the failure with the error detail from the intent, or 13 when the intent is missing. For request
 * 2, availability is checked again: 0 clears the failure and sends message 3, and a stored status
 * of 18 together with availability 18 stays pending. Every other path reports the stored failure,
 * if any, and clears it.
 */
fun MultiModeHolder.onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    for (callback in (value as Map<*, rn1>).values) {
        val ref: AtomicReference<co1?> = callback.c
        val manager = callback.g
        // ref and pendingRef are the same AtomicReference; failure is read once, before any branch
        // clears it.
        val pendingRef = callback.c
        val failure = ref.get()
        if (requestCode != 1) {
            if (requestCode == 2) {
                val availability = callback.e.c(callback.a(), j50.a)
                if (availability == 0) {
                    pendingRef.set(null)
                    val handler: Handler = manager.n
                    handler.sendMessage(handler.obtainMessage(3))
                    continue
                }
                if (failure == null || failure.b.b == 18 && availability == 18) {
                    continue
                }
            }
        } else {
            if (resultCode == -1) {
                pendingRef.set(null)
                val handler: Handler = manager.n
                handler.sendMessage(handler.obtainMessage(3))
                continue
            }
            if (resultCode == 0) {
                if (failure != null) {
                    var errorDetail = 13
                    if (intent != null) {
                        errorDetail = intent.getIntExtra("<<ResolutionFailureErrorDetail>>", 13)
                    }
                    val result = uB(1, errorDetail, null, failure.b.toString())
                    val clientId = failure.a
                    pendingRef.set(null)
                    manager.i(result, clientId)
                }
                continue
            }
        }
        if (failure != null) {
            val result = failure.b
            val clientId = failure.a
            pendingRef.set(null)
            manager.i(result, clientId)
        }
    }
}

/**
 * Writes one sub-bundle per callback under its tag, left empty when no failure is pending;
 * restoreState reads them back by the same keys. A null bundle writes nothing.
 */
fun MultiModeHolder.saveState(bundle: Bundle?) {
    if (bundle != null) {
        for (entry in (value as Map<String, rn1>).entries) {
            val callbackState = Bundle()
            val failure = entry.value.c.get()
            if (failure != null) {
                val result = failure.b
                callbackState.putBoolean("resolving_error", true)
                callbackState.putInt("failed_client_id", failure.a)
                callbackState.putInt("failed_status", result.b)
                callbackState.putParcelable("failed_resolution", result.c)
            }
            bundle.putBundle(entry.key, callbackState)
        }
    }
}

/**
 * Kind 7 gives the path, and kind 9 a status line such as HTTP/1.1 200 OK (the message and its
 * space are added only when extra is non-null). Any other kind gives the class name, @ and the hex
 * hash code.
 */
fun MultiModeHolder.toString(): String =
    when (kind) {
        7 -> buildPath()
        9 -> {
            val message = this.extra as String?
            val builder = StringBuilder()
            builder.append(if (this.value as RM0 == RM0.HTTP_1_0) "HTTP/1.0" else "HTTP/1.1")
            builder.append(' ')
            builder.append(size)
            if (message != null) {
                builder.append(' ')
                builder.append(message)
            }
            builder.toString()
        }
        else -> javaClass.name + "@" + Integer.toHexString(hashCode())
    }

internal object MultiModeHolderCompanion {
    private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseComplexColor(resources: Resources, resId: Int, theme: Resources.Theme?): MultiModeHolder {
        val xml: XmlPullParser = resources.getXml(resId)
        val set: AttributeSet = Xml.asAttributeSet(xml)
        var next: Int
        // Skips to the first start tag; reaching the end of the document first means the resource
        // has no tag, and parsing throws.
        do {
            next = xml.next()
        } while (next != 2 && next != 1)
        if (next != 2) {
            throw XmlPullParserException("No start tag found")
        }
        val name = xml.name
        if (name != "gradient") {
            if (name != "selector") {
                throw XmlPullParserException(xml.positionDescription + ": unsupported complex color tag " + name)
            }
            val colorStateList = xy.b(resources, xml, set, theme)
            return MultiModeHolder(null as Shader?, colorStateList, colorStateList.defaultColor)
        }
        val tagName = xml.name
        if (tagName != "gradient") {
            throw XmlPullParserException(xml.positionDescription + ": invalid gradient color tag " + tagName)
        }
        val array: TypedArray = vU1.d(resources, theme, set, YN0.d)
        // An attribute is read from the styled array only when the XML names it, so an attribute
        // the XML leaves out stays 0 even if a theme or style would supply a value.
        val startX = if (xml.getAttributeValue(ANDROID_NS, "startX") != null) array.getFloat(8, 0.0f) else 0.0f
        val startY = if (xml.getAttributeValue(ANDROID_NS, "startY") != null) array.getFloat(9, 0.0f) else 0.0f
        val endX = if (xml.getAttributeValue(ANDROID_NS, "endX") != null) array.getFloat(10, 0.0f) else 0.0f
        val endY = if (xml.getAttributeValue(ANDROID_NS, "endY") != null) array.getFloat(11, 0.0f) else 0.0f
        val centerX = if (xml.getAttributeValue(ANDROID_NS, "centerX") != null) array.getFloat(3, 0.0f) else 0.0f
        val centerY = if (xml.getAttributeValue(ANDROID_NS, "centerY") != null) array.getFloat(4, 0.0f) else 0.0f
        val type = if (xml.getAttributeValue(ANDROID_NS, "type") != null) array.getInt(2, 0) else 0
        val startColor = if (xml.getAttributeValue(ANDROID_NS, "startColor") != null) array.getColor(0, 0) else 0
        val hasCenter = xml.getAttributeValue(ANDROID_NS, "centerColor") != null
        val centerColor = if (hasCenter) array.getColor(7, 0) else 0
        val endColor = if (xml.getAttributeValue(ANDROID_NS, "endColor") != null) array.getColor(1, 0) else 0
        val tileMode = if (xml.getAttributeValue(ANDROID_NS, "tileMode") != null) array.getInt(6, 0) else 0
        val radius = if (xml.getAttributeValue(ANDROID_NS, "gradientRadius") != null) array.getFloat(5, 0.0f) else 0.0f
        array.recycle()
        // Items are taken only one level below the gradient. The loop ends at the end of the
        // document or at the gradient's own end tag, whose depth is below innerDepth.
        val innerDepth = xml.depth + 1
        val offsets = ArrayList<Float>(20)
        val colors = ArrayList<Int>(20)
        while (true) {
            val event = xml.next()
            if (event == 1) {
                break
            }
            val depth = xml.depth
            if (depth < innerDepth && event == 3) {
                break
            }
            // Every item needs both a color and an offset, or parsing fails. colors and offsets
            // grow together, so their indexes stay matched.
            if (event == 2 && depth <= innerDepth && xml.name == "item") {
                val item = vU1.d(resources, theme, set, YN0.e)
                val hasColor = item.hasValue(0)
                val hasOffset = item.hasValue(1)
                if (!hasColor || !hasOffset) {
                    throw XmlPullParserException(
                        xml.positionDescription + ": <item> tag requires a 'color' attribute and a 'offset' attribute!"
                    )
                }
                val color = item.getColor(0, 0)
                val offset = item.getFloat(1, 0.0f)
                item.recycle()
                colors.add(color)
                offsets.add(offset)
            }
        }
        // Explicit items win over the start, center and end colors. With no items the gradient has
        // two colors, or three when centerColor was given.
        var stops: Cl1? = if (colors.size > 0) Cl1(colors, offsets) else null
        if (stops == null) {
            stops = if (hasCenter) Cl1(startColor, centerColor, endColor) else Cl1(startColor, endColor)
        }
        // tileMode 1 repeats and 2 mirrors; any other value, including an absent attribute,
        // clamps.
        val mode = when (tileMode) {
            1 -> Shader.TileMode.REPEAT
            2 -> Shader.TileMode.MIRROR
            else -> Shader.TileMode.CLAMP
        }
        // type 1 is radial and needs a positive gradientRadius, type 2 is a sweep, which takes no
        // tile mode, and any other value is linear.
        val shader: Shader = if (type != 1) {
            if (type != 2) {
                LinearGradient(startX, startY, endX, endY, stops.b as IntArray, stops.c as FloatArray, mode)
            } else {
                SweepGradient(centerX, centerY, stops.b as IntArray, stops.c as FloatArray)
            }
        } else {
            if (radius <= 0.0f) {
                throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
            }
            RadialGradient(centerX, centerY, radius, stops.b as IntArray, stops.c as FloatArray, mode)
        }
        return MultiModeHolder(shader, null, 0)
    }

    @JvmStatic
    @Throws(ProtocolException::class)
    fun parseStatusLine(statusLine: String): MultiModeHolder {
        val startsWith = statusLine.startsWith("HTTP/1.")
        var protocol = RM0.HTTP_1_0
        val codeStart: Int
        if (startsWith) {
            val length = statusLine.length
            codeStart = 9
            if (length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val minorVersion = statusLine[7] - '0'
            if (minorVersion != 0) {
                if (minorVersion != 1) {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                protocol = RM0.HTTP_1_1
            }
        } else {
            if (!statusLine.startsWith("ICY ")) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            codeStart = 4
        }
        val end = codeStart + 3
        if (statusLine.length < end) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        val code: Int = try {
            Integer.parseInt(statusLine.substring(codeStart, end))
        } catch (e: NumberFormatException) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // A code followed by anything but a space is rejected: HTTP/1.1 2000 has 0 at index 12 and
        // throws. A line that ends right after the code gets an empty message.
        val message: String = if (statusLine.length > end) {
            if (statusLine[end] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            statusLine.substring(codeStart + 4)
        } else {
            ""
        }
        return MultiModeHolder(protocol, code, message)
    }
}
