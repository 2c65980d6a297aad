/*
 * Builds debug labels for continuations, pairing a description with the hexadecimal identity hash.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public abstract class CoroutineDebugUtils {
    public static final CoroutineKey DEFAULT_KEY = new CoroutineKey(2);

    public static final String hexIdentityHash(Object obj) {
        // Uses identityHashCode, so an overridden hashCode does not change the label; an identity
        // hash of 255 prints as ff.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static final String continuationToString(Continuation continuation) {
        Object constructor_impl;
        // Instances of this type keep their own string form, with no hash suffix added.
        if (continuation instanceof DispatchedRunnable) {
            return continuation.toString();
        }
        // The concatenation calls the continuation's toString, which may throw, so the attempt is
        // wrapped in a Result instead of letting the exception escape.
        try {
            Result.Companion companion = Result.Companion;
            constructor_impl = Result.constructor_impl(continuation + "@" + hexIdentityHash(continuation));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            constructor_impl = Result.constructor_impl(ResultKt.createFailure(th));
        }
        if (Result.exceptionOrNull_impl(constructor_impl) != null) {
            // On failure the class name takes the place of toString, still followed by @ and the
            // hash.
            constructor_impl = continuation.getClass().getName() + "@" + hexIdentityHash(continuation);
        }
        return (String) constructor_impl;
    }
}
