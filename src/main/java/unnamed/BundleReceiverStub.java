/*
 * Receives a Bundle through a Binder call and hands it to a thread that is waiting for it.
 * onTransact reads the Bundle for the first-call transaction code and passes it to deliverBundle.
 * deliverBundle stores it, sets the received flag and wakes a thread blocked in awaitBundle.
 * castExtra then takes the "r" entry out of the Bundle and casts it. The holder and the flag are
 * both guarded by the holder's monitor.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleReceiverStub extends BinderStub implements BundleCallback {

    private static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IBundleReceiver";

    public final AtomicReference<Bundle> bundleHolder = new AtomicReference<>();

    private static final int TRANSACTION_SEND_BUNDLE = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * Written only while holding bundleHolder's monitor. It lets awaitBundle skip waiting when the
     * bundle already arrived; otherwise a delivery made before the wait would leave the caller
     * sleeping for the whole timeout.
     */
    public boolean received;

    public BundleReceiverStub() {
        super(DESCRIPTOR);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case TRANSACTION_SEND_BUNDLE: {
                Bundle bundle = (Bundle) BinderParcels.readParcelable(data, Bundle.CREATOR);
                BinderParcels.finishRead(data);
                deliverBundle(bundle);
                // Marks the call as successful in the reply parcel; returning true tells Binder
                // that this code was handled.
                reply.writeNoException();
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns null when the bundle or its "r" entry is missing. A value of the wrong type is
     * logged with both class names and the ClassCastException is rethrown to the caller.
     */
    public static <T> T castExtra(Bundle bundle, Class<T> clazz) {
        if (bundle == null) {
            return null;
        }

        Object extra = bundle.get("r");
        if (extra == null) {
            return null;
        }

        try {
            return clazz.cast(extra);
        } catch (ClassCastException e) {
            Log.w("AM", StringConcat.buildFour("Unexpected object type. Expected, Received: ", clazz.getCanonicalName(), ", ",
                    extra.getClass().getCanonicalName()), e);
            throw e;
        }
    }

    /**
     * Waits up to timeout milliseconds, where 0 means no limit under Object.wait. It returns the
     * stored bundle, which is still null after a timeout with no delivery, or null if interrupted.
     */
    public final Bundle awaitBundle(long timeout) {
        synchronized (bundleHolder) {
            if (!received) {
                try {
                    bundleHolder.wait(timeout);
                } catch (InterruptedException ignored) {
                    return null;
                }
            }
            return bundleHolder.get();
        }
    }

    @Override
    public final void deliverBundle(Bundle bundle) {
        synchronized (bundleHolder) {
            try {
                bundleHolder.set(bundle);
                received = true;
            } finally {
                // Runs in finally, so a waiting thread is woken even if storing fails; notify
                // wakes at most one waiter.
                bundleHolder.notify();
            }
        }
    }
}
