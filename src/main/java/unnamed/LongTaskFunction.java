/*
 * Zero-argument function that stores a target, a nanosecond value and a kind, and defers one of
 * two OkHttp calls until invoke picks it by kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import okhttp3.internal.concurrent.Lockable;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.ws.RealWebSocket;

public final class LongTaskFunction implements Function0 {
    private final Lockable target;
    private final long nanos;
    private final int kind;

    public LongTaskFunction(Lockable target, long nanos, int kind) {
        this.kind = kind;
        this.target = target;
        this.nanos = nanos;
    }

    @Override
    public final Object invoke() {
        // Kind 0 needs an Http2Connection target, and any other kind needs a RealWebSocket. A
        // mismatched pair fails the cast with ClassCastException when invoked, not when
        // constructed.
        switch(this.kind) {
            case 0:
                return Http2Connection.j((Http2Connection)this.target, this.nanos);

            default:
                return RealWebSocket.c((RealWebSocket)this.target, this.nanos);
        }
    }
}
