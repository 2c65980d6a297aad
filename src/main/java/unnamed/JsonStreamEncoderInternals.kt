/*
 * Extension functions give JsonStreamEncoder two roles over the same fields, each field name
 * joining the two uses. As a streaming JSON encoder it writes into the char buffer of the
 * JsonWriter held in writerContextOrExecutor. As a profile writer it keeps an executor,
 * diagnostics, APK name, target file and version bytes in those fields instead. For JSON,
 * initJsonEncoder runs first; then beginStructure writes the opening character and any pending
 * class discriminator, writeElementPrefix puts separators, keys and quoting before each element,
 * the encode functions append the value, and endStructure closes. forceQuoting, set per element,
 * makes the next number go out as a quoted string.
 */
package unnamed

import android.content.res.AssetManager
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.Executor

/*
 * Rule 3: two library roles R8 merged into JsonStreamEncoder, moved here verbatim (constructors and
 * overrides written as extensions): kotlinx.serialization's streaming JSON encoder (JsonWriter, Json,
 * WriteMode, SerialDescriptor, CompositeEncodeSession) and androidx.profileinstaller's device profile
 * writer (ProfileDiagnostics, ProfileVersions). Nothing in the app builds a JsonStreamEncoder for
 * either role; their types are not in the tree. This file stays out of the build.
 */

// kotlinx.serialization streaming JSON encoder: its constructor and its encoding methods.
internal fun JsonStreamEncoder.initJsonEncoder(
    composer: JsonWriter,
    json: Json,
    mode: WriteMode,
    modeReuseCache: Array<JsonStreamEncoder?>?
) {
    // The fields are typed loosely, so every later function casts them back to writer, Json,
    // WriteMode, per-mode encoder cache and configuration.
    writerContextOrExecutor = composer
    jsonFactoryOrDiagnostics = json
    modeClientOrVersion = mode
    encoderCacheOrLazy = modeReuseCache
    configScopeOrFile = json.configuration
    // The cache is indexed by mode ordinal, so beginStructure can hand back one encoder per mode
    // instead of building one for every nested structure.
    val ordinal = mode.ordinal
    if (modeReuseCache != null) {
        val existingEncoder = modeReuseCache[ordinal]
        // The condition always holds, so this encoder takes its mode's slot
        if (existingEncoder != null || existingEncoder !== this) modeReuseCache[ordinal] = this
    }
}

fun JsonStreamEncoder.writeElementPrefix(descriptor: SerialDescriptor, index: Int) {
    val writer = writerContextOrExecutor as JsonWriter
    // Each mode ordinal has its own separator rule; isFirstItem, set true by beginStructure, is
    // what keeps the leading comma off the first element.
    when ((modeClientOrVersion as WriteMode).ordinal) {
        1 -> {
            if (!writer.isFirstItem) writer.writeChar(',')
            writer.indent()
        }
        2 -> {
            // Even indices are map keys, which are quoted
            if (!writer.isFirstItem) {
                // For keys 1 and 2 with values 10 and 20 this yields "1":10,"2":20: even indices
                // get a comma and forced quotes, odd ones a colon and no forced quotes.
                if (index % 2 == 0) {
                    writer.writeChar(',')
                    writer.indent()
                } else {
                    writer.writeChar(':')
                    writer.newline()
                }
                forceQuoting = index % 2 == 0
            } else {
                forceQuoting = true
                writer.indent()
            }
        }
        3 -> {
            // Only two indices act here: index 0 is forced into quotes with no separator, and
            // index 1 follows a comma unquoted.
            if (index == 0) forceQuoting = true
            if (index == 1) {
                writer.writeChar(',')
                writer.newline()
                forceQuoting = false
            }
        }
        else -> {
            // The descriptor is checked against the Json, then the element's name goes out as a
            // quoted string followed by a colon.
            if (!writer.isFirstItem) writer.writeChar(',')
            writer.indent()
            JsonDescriptors.checkJsonDescriptor(jsonFactoryOrDiagnostics as Json, descriptor)
            encodeString(descriptor.getElementName(index))
            writer.writeChar(':')
            writer.newline()
        }
    }
}

fun JsonStreamEncoder.encodeSerializableInternal(serializer: ElementSerializer, value: Any?) {
    val json = jsonFactoryOrDiagnostics as Json
    val config = json.configuration
    // Only ordinal 1 of the discriminator mode can yield a key, and only for open or sealed
    // descriptors; a JsonClassDiscriminator annotation on the descriptor wins over the configured
    // classDiscriminator.
    val discriminatorKey: String? = when ((config.classDiscriminatorMode as ClassDiscriminatorMode).ordinal) {
        0 -> null
        1 -> {
            val kind = serializer.descriptor.kind
            if (kind == PolymorphicKinds.OPEN || kind == PolymorphicKinds.SEALED) {
                val discriminator = serializer.descriptor
                val existingDiscriminatorKey = discriminator.annotations
                    .firstOrNull<Annotation?> { it is JsonClassDiscriminator }
                    ?.let { (it as JsonClassDiscriminator).discriminator }
                existingDiscriminatorKey ?: json.configuration.classDiscriminator as String?
            } else null
        }
        2 -> null
        else -> throw NoWhenBranchMatchedException()
    }
    // The key and serial name are only stored here; the next beginStructure on this encoder writes
    // them as the first pair and clears them.
    if (discriminatorKey != null) {
        val serialName = serializer.descriptor.serialName
        discriminatorListenerOrApkName = discriminatorKey
        serialNameOrLazy = serialName
    }
    serializer.serialize(this, value)
}

fun JsonStreamEncoder.encodeNull() {
    val writer = writerContextOrExecutor as JsonWriter
    (writer.output as JsonTextBuffer).appendText("null")
}

fun JsonStreamEncoder.shouldEncodeElementDefault(descriptor: SerialDescriptor): Boolean {
    return false
}

fun JsonStreamEncoder.encodeInt(value: Int) {
    // A forced-quoted number goes through encodeString, so 7 is written as "7".
    if (forceQuoting) {
        encodeString(value.toString())
        return
    }
    ((writerContextOrExecutor as JsonWriter).output as JsonTextBuffer).appendText(value.toLong().toString())
}

fun JsonStreamEncoder.encodeLong(value: Long) {
    if (forceQuoting) {
        encodeString(value.toString())
        return
    }
    ((writerContextOrExecutor as JsonWriter).output as JsonTextBuffer).appendText(value.toString())
}

fun JsonStreamEncoder.encodeFloat(value: Float) {
    val writer = writerContextOrExecutor as JsonWriter
    if (forceQuoting) {
        encodeString(value.toString())
    } else {
        (writer.output as JsonTextBuffer).appendText(value.toString())
    }
    // The check runs after the value was appended, so the exception is built from the output as it
    // stands with that value in it.
    if (!value.isFinite()) throw JsonExceptions.invalidFloatingPoint(value, writer.output.toString())
}

fun JsonStreamEncoder.encodeDouble(value: Double) {
    val writer = writerContextOrExecutor as JsonWriter
    if (forceQuoting) {
        encodeString(value.toString())
    } else {
        (writer.output as JsonTextBuffer).appendText(value.toString())
    }
    if (!value.isFinite()) throw JsonExceptions.invalidFloatingPoint(value, writer.output.toString())
}

fun JsonStreamEncoder.encodeString(value: String) {
    val writer = writerContextOrExecutor as JsonWriter
    val output = writer.output as JsonTextBuffer
    // Room for the value plus both quotes is reserved up front, so the fast path copies with no
    // further checks. Example: "ab" appended at size 10 puts quotes at 10 and 13, letters at 11
    // and 12, and leaves size 14.
    output.ensureCapacity(output.size, value.length + 2)
    val array = output.array as CharArray
    val start = output.size
    val first = start + 1
    array[start] = '"'
    val length = value.length
    value.toCharArray(array, first, 0, length)
    val end = length + first
    var position = first
    // Copy as is until a character needs escaping
    while (position < end) {
        val ch = array[position]
        val markers = JsonEscapes.escapeMarkers
        // A character below the marker table's size with a nonzero marker needs escaping;
        // characters past the table and those with marker 0 stay as copied.
        if (ch.code >= markers.size || markers[ch.code].toInt() == 0) {
            position++
            continue
        }
        // Rewrite the rest of the value from here, escaping where marked
        val valueLength = value.length
        // position - first is the value index of the first character to escape, so the copied
        // prefix stays and the loop rewrites from there, reserving room on every step because
        // escapes can outgrow the first reservation.
        for (index in position - first until valueLength) {
            output.ensureCapacity(position, 2)
            val charAt = value[index]
            val escapeMarkers = JsonEscapes.escapeMarkers
            val next: Int
            if (charAt.code < escapeMarkers.size) {
                val marker = escapeMarkers[charAt.code]
                if (marker.toInt() != 0) {
                    // Marker 1 takes a multi-character escape from escapeStrings; any other
                    // nonzero marker is itself the character written after a backslash.
                    if (marker.toInt() == 1) {
                        val escape = JsonEscapes.escapeStrings[charAt.code]!!
                        output.ensureCapacity(position, escape.length)
                        val buffer = output.array as CharArray
                        escape.toCharArray(buffer, position, 0, escape.length)
                        position = escape.length + position
                        output.size = position
                        continue
                    }
                    val buffer = output.array as CharArray
                    buffer[position] = '\\'
                    buffer[position + 1] = marker.toInt().toChar()
                    position += 2
                    output.size = position
                    continue
                }
                val buffer = output.array as CharArray
                next = position + 1
                buffer[position] = charAt
            } else {
                val buffer = output.array as CharArray
                next = position + 1
                buffer[position] = charAt
            }
            position = next
        }
        // The slow path ends by writing the closing quote at the final position and setting the
        // size just past it.
        output.ensureCapacity(position, 1)
        (output.array as CharArray)[position] = '"'
        output.size = position + 1
        return
    }
    array[end] = '"'
    output.size = end + 1
}

@Suppress("UNCHECKED_CAST")
fun JsonStreamEncoder.beginStructure(descriptor: SerialDescriptor): CompositeEncodeSession {
    val cache = encoderCacheOrLazy as Array<JsonStreamEncoder?>?
    val json = jsonFactoryOrDiagnostics as Json
    // The mode comes from the descriptor, and its begin character is written before any element.
    val mode = WriteModeSelector.selectJsonKind(json, descriptor)
    val tcb = mode.begin
    val writer = writerContextOrExecutor as JsonWriter
    writer.writeChar(tcb)
    writer.isFirstItem = true
    val key = discriminatorListenerOrApkName as String?
    if (key != null) {
        val disc = serialNameOrLazy as String? ?: descriptor.serialName
        writer.indent()
        encodeString(key)
        writer.writeChar(':')
        encodeString(disc)
        discriminatorListenerOrApkName = null
        serialNameOrLazy = null
    }
    // The same mode keeps this encoder; otherwise the cached encoder for the new mode is used, or
    // a new one is built over the same writer and cache.
    if (modeClientOrVersion as WriteMode === mode) return this
    return (cache?.get(mode.ordinal)) ?: JsonStreamEncoder(writer, json, mode, cache)
}

fun JsonStreamEncoder.endStructure(descriptor: SerialDescriptor) {
    val mode = modeClientOrVersion as WriteMode
    val writer = writerContextOrExecutor as JsonWriter
    // Because the writer is shared, clearing isFirstItem here makes the parent's next element get
    // a comma.
    writer.isFirstItem = false
    writer.writeChar(mode.end)
}

fun JsonStreamEncoder.encodeNullableSerializableElement(
    descriptor: SerialDescriptor,
    index: Int,
    serializer: ElementSerializer,
    value: Any?
) {
    // With explicitNulls off a null element is skipped entirely, key included; otherwise a
    // nullable serializer handles the null itself, while a non-nullable one gets the literal null.
    if (value != null || (configScopeOrFile as JsonConfig).explicitNulls) {
        writeElementPrefix(descriptor, index)
        if (serializer.descriptor.isNullable) {
            encodeSerializableInternal(serializer, value)
        } else if (value == null) {
            encodeNull()
        } else {
            encodeSerializableInternal(serializer, value)
        }
    }
}

fun JsonStreamEncoder.encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
    writeElementPrefix(descriptor, index)
    encodeDouble(value)
}

fun JsonStreamEncoder.encodeSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: ElementSerializer, value: Any?) {
    writeElementPrefix(descriptor, index)
    encodeSerializableInternal(serializer, value)
}

/** Writes [value] as the element at index 0. */
fun JsonStreamEncoder.encodeStringElement(descriptor: SerialDescriptor, value: String) {
    writeElementPrefix(descriptor, 0)
    encodeString(value)
}

// androidx.profileinstaller device profile writer: its constructor, asset reading and result reporting.
internal fun JsonStreamEncoder.initProfileWriter(
    manager: AssetManager,
    executor: Executor,
    diagnostics: ProfileDiagnostics,
    apkName: String,
    profileFile: File
) {
    // The JSON role's fields are reused here for executor, diagnostics, APK name and target file.
    forceQuoting = false
    writerContextOrExecutor = executor
    jsonFactoryOrDiagnostics = diagnostics
    discriminatorListenerOrApkName = apkName
    configScopeOrFile = profileFile
    // Profile version bytes for this SDK level, null where none applies
    val sdk = Build.VERSION.SDK_INT
    var version: ByteArray? = null
    // Levels 24 to 30 are each listed and 31 up share one array, so only levels below 24 leave
    // version null.
    if (sdk >= 24) {
        if (sdk >= 31) {
            version = ProfileVersions.forSdk31
        } else {
            when (sdk) {
                24, 25 -> version = ProfileVersions.forSdk24
                26 -> version = ProfileVersions.forSdk26
                27 -> version = ProfileVersions.forSdk27
                28, 29, 30 -> version = ProfileVersions.forSdk28
                else -> {}
            }
        }
    }
    modeClientOrVersion = version
}

@Throws(IOException::class)
fun JsonStreamEncoder.openAssetStream(manager: AssetManager, path: String): FileInputStream? {
    return try {
        // An asset that cannot be opened through a file descriptor yields null rather than an
        // exception; other IO errors still reach the caller.
        manager.openFd(path).createInputStream()
    } catch (e: FileNotFoundException) {
        val message = e.message
        message?.contains("compressed")
        null
    }
}

/**
 * The result goes out on the stored executor, not the caller's thread, as a DispatchRunnable of
 * kind 6 carrying the code, this writer and data.
 */
fun JsonStreamEncoder.reportResult(code: Int, data: Serializable?) {
    (writerContextOrExecutor as Executor).execute(DispatchRunnable(code, 6, this, data))
}
