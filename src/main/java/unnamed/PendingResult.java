/*
 * Immutable holder of a request code, a result code and a one-argument callback.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class PendingResult {

    public final Function1 callback;
    public final int requestCode;
    public final int resultCode;

    public PendingResult(int requestCode, int resultCode, Function1 callback) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.callback = callback;
    }

}
