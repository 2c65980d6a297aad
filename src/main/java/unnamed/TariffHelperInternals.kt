/*
 * Extension functions on TariffHelper, plus two factories that build helpers with fixed kinds.
 * They cover a gzip codec that wraps message streams, a cached thread pool that createResource
 * opens and closeResource shuts down, casting byte and text conversions, a status-code parser, and
 * a component factory chosen by kind.
 */
package unnamed

import android.app.ActivityOptions
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// Rule 3: the library members that R8 merged into TariffHelper (camera setup, a Firebase component
// factory, the grpc-okhttp executor pool, a gzip codec, byte and text marshallers, a status-code
// parser). Nothing in the app calls them; moved here verbatim, as extensions of TariffHelper.

fun tariffHelperForCamera(jp: CameraInfoProvider, dq: CharacteristicsProvider, ko: CameraSupportConfig, iz: SerialExecutor, i: CachedHolder): TariffHelper {
   (dq.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) as Int?)?.toInt()
   ProviderSupport(ko)
   // The camera setup runnable is queued before the helper is returned, and the hardware-level
   // lookup above has no effect on the result.
   TaskScheduler.submit(CameraSetupRunnable(dq, 6))
   return TariffHelper(12)
}

fun tariffHelperFor(options: ActivityOptions): TariffHelper = TariffHelper(8)

fun TariffHelper.getEncoding(): String {
   return "gzip"
}

fun TariffHelper.apply(value: Any?): Any? {
   return value as ByteArray
}

fun TariffHelper.copyFrom(bytes: ByteArray, offset: Int, length: Int): ByteArray {
   // The end index is offset plus length, so offset 2 and length 3 copies indexes 2 to 4.
   return Arrays.copyOfRange(bytes, offset, length + offset)
}

fun TariffHelper.createResource(): Any {
   // Each call makes a new pool; pass it to closeResource, which casts it back to ExecutorService.
   return Executors.newCachedThreadPool(ThreadFactories.create("grpc-okhttp-%d"))
}

fun TariffHelper.toBytes(value: Any?): ByteArray {
   value as Int
   throw UnsupportedOperationException()
}

fun TariffHelper.closeResource(resource: Any?) {
   (resource as ExecutorService).shutdown()
}

fun TariffHelper.onEvent() {
}

@Throws(IOException::class)
fun TariffHelper.decompress(input: MessageInputStream): InputStream {
   return GZIPInputStream(input)
}

fun TariffHelper.fromText(text: String): Any {
   return text
}

fun TariffHelper.onBitmapReady(source: BitmapSource, bitmap: Bitmap) {
}

@Throws(IOException::class)
fun TariffHelper.compress(output: MessageOutputStream): OutputStream {
   return GZIPOutputStream(output)
}

fun TariffHelper.createComponent(container: ComponentLookup): Any {
   // Kind 2 wraps the Executor found under ExecutorQualifier; any other kind gets a
   // DefaultComponent.
   when (this.kind) {
      2 -> {
         val executor = container.get(QualifiedKey(ExecutorQualifier::class.java, Executor::class.java))
         return ExecutorWrapper.of(executor as Executor)
      }
      else -> {
         return DefaultComponent()
      }
   }
}

// Parses a three-digit status code.
fun TariffHelper.parseBytes(bytes: ByteArray): Any {
   // Only the first three bytes are read; shorter input throws, with the bytes shown as ASCII.
   if (bytes.size < 3) {
      throw NumberFormatException("Malformed status code " + String(bytes, AsciiCharsets.charset))
   }
   val hundreds = (bytes[0] - 48) * 100
   val tensAndHundreds = (bytes[1] - 48) * 10 + hundreds
   // Each byte minus 48 is its ASCII digit, so the bytes of "404" give 400 + 0 + 4 = 404.
   return bytes[2] - 48 + tensAndHundreds
}

fun TariffHelper.test(value: Any?): Boolean {
   return true
}


fun TariffHelper.toText(value: Any?): String {
   return value as String
}
