/*
 * Holds a fixed lookup from DOM error types to ErrorCode2 values, built once when the class
 * initialises.
 */
package unnamed;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class DomExceptionCodes {
   public static final LinkedHashMap ERROR_CODE_MAP;

   static {
      Pair[] pairs = new Pair[]{TuplesKt.to(DomErrorType.UNKNOWN_ERR, new ErrorCode2(26)), TuplesKt.to(DomErrorType.ABORT_ERR, new ErrorCode2(0)), TuplesKt.to(DomErrorType.ATTESTATION_NOT_PRIVATE_ERR, new ErrorCode2(16)), TuplesKt.to(DomErrorType.CONSTRAINT_ERR, new ErrorCode2(1)), TuplesKt.to(DomErrorType.DATA_ERR, new ErrorCode2(3)), TuplesKt.to(DomErrorType.INVALID_STATE_ERR, new ErrorCode2(10)), TuplesKt.to(DomErrorType.ENCODING_ERR, new ErrorCode2(4)), TuplesKt.to(DomErrorType.NETWORK_ERR, new ErrorCode2(12)), TuplesKt.to(DomErrorType.NOT_ALLOWED_ERR, new ErrorCode2(14)), TuplesKt.to(DomErrorType.NOT_SUPPORTED_ERR, new ErrorCode2(17)), TuplesKt.to(DomErrorType.SECURITY_ERR, new ErrorCode2(22)), TuplesKt.to(DomErrorType.TIMEOUT_ERR, new ErrorCode2(24))};
      // linkedMapOf keeps insertion order, so iteration starts with UNKNOWN_ERR. An error type not
      // listed in the array has no entry, and get returns null for it.
      ERROR_CODE_MAP = MapsKt.linkedMapOf(pairs);
   }
}
