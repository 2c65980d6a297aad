/*
 * Adapts a shared ImageDecoder2 to two source types chosen by kind: 0 means a ByteBuffer, and any
 * other value means a ParcelFileDescriptor. Method a decides whether a source is accepted, and b
 * decodes it. b wraps the source with the decoder's parsers and pool and passes the requested
 * width, height, options and default callbacks. Sources are cast without a type check, so a source
 * of the other type throws ClassCastException.
 */
package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class BufferOrDescriptorDecoder implements CT0 {
      public final ImageDecoder2 decoder;
      public final int kind;

      public BufferOrDescriptorDecoder(ImageDecoder2 decoder, int kind) {
         this.kind = kind;
         this.decoder = decoder;
      }

      @Override
      public final boolean a(Object source, CacheOptions options) {
         switch (this.kind) {
            case 0: {
               // Buffers are accepted with no checks.
               return true;
            }
            default: {
               ParcelFileDescriptor descriptor = (ParcelFileDescriptor)source;
               // On those two manufacturers a 600 MB descriptor (over 536870912 bytes) is refused
               // while a 400 MB one passes; on other devices size is not checked.
               String manufacturer = Build.MANUFACTURER;
               // Very large descriptors are refused on some vendors' devices, and descriptors are never handled under Robolectric.
               return (!"HUAWEI".equalsIgnoreCase(manufacturer) && !"HONOR".equalsIgnoreCase(manufacturer) || descriptor.getStatSize() <= 536870912L) && !"robolectric".equals(Build.FINGERPRINT);
            }
         }
      }

      @Override
      public final zT0 b(Object source, int width, int height, CacheOptions options) throws IOException {
         switch (this.kind) {
            case 0: {
               ByteBuffer buffer = (ByteBuffer)source;
               ImageDecoder2 imageDecoder = this.decoder;
               return imageDecoder.decode(new Wrapper(buffer, imageDecoder.parsers, imageDecoder.pool, 14), width, height, options, ImageDecoder2.DEFAULT_CALLBACKS);
            }
            default: {
               ParcelFileDescriptor descriptor = (ParcelFileDescriptor)source;
               ImageDecoder2 imageDecoder = this.decoder;
               return imageDecoder.decode(new FeatureCardBinding(descriptor, imageDecoder.parsers, imageDecoder.pool), width, height, options, ImageDecoder2.DEFAULT_CALLBACKS);
            }
         }
      }
   }
