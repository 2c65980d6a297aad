/*
 * Encodes a StorageMetrics object by writing its current and maximum cache sizes to the encoder
 * context it is given, as two named fields.
 */
package unnamed;

import java.io.IOException;

public final class CacheSizeEncoder implements ObjectAdapter2 {
  /**
   * Each descriptor pairs a field name with a protobuf tag annotation: 1 for the current size and
   * 2 for the maximum.
   */
  public static final FieldDescriptor2 CURRENT_CACHE_SIZE_BYTES_DESCRIPTOR = new FieldDescriptor2("currentCacheSizeBytes", StringFormatter.unmodifiableCopy(StringFormatter.singletonMap(ProtobufAnnotation.class, new ProtobufTagAnnotation(1))));
  public static final FieldDescriptor2 MAX_CACHE_SIZE_BYTES_DESCRIPTOR = new FieldDescriptor2("maxCacheSizeBytes", StringFormatter.unmodifiableCopy(StringFormatter.singletonMap(ProtobufAnnotation.class, new ProtobufTagAnnotation(2))));

  public static final CacheSizeEncoder INSTANCE = new CacheSizeEncoder();

  @Override
  public final void encode(Object obj, Object obj2) throws IOException {
    // Both arguments are cast without checks, so the caller must pass a StorageMetrics and a
    // CastTarget.
    StorageMetrics metrics = (StorageMetrics) obj;
    CastTarget encoderContext = (CastTarget) obj2;
    encoderContext.add(CURRENT_CACHE_SIZE_BYTES_DESCRIPTOR, metrics.currentCacheSizeBytes);
    encoderContext.add(MAX_CACHE_SIZE_BYTES_DESCRIPTOR, metrics.maxCacheSizeBytes);
  }
}
