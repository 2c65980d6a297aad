/*
 * Receives location callbacks as binder transactions under the ILocationCallback descriptor and
 * forwards each to the dispatcher taken from the shared BooleanPref holder. Transaction 1 carries
 * a LocationResult, 2 a LocationAvailability, and 3 a finished signal. Each payload is read from
 * the parcel, wrapped in an event object and dispatched. setListenerHolder swaps the holder's
 * listener while holding the holder's monitor.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackStub extends BinderStub implements LocationCallbackBinder {
    public static final int FLAG = 0;
    public final BooleanPref holder;

    public LocationCallbackStub(BooleanPref flag) {
        super("com.google.android.gms.location.ILocationCallback", 3);
        this.holder = flag;
    }

    @Override
    public final boolean handleTransaction(int code, Parcel in) {
        BooleanPref booleanPref = holder;
        // Codes other than 1, 2 and 3 return false, reporting the transaction as not handled.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                notifyFinished();
                return true;
            }
            LocationAvailability locAv = (LocationAvailability) ParcelHelper.readParcelable(in, LocationAvailability.CREATOR);
            ParcelHelper.checkFullyRead(in);
            ListenerDispatcher listenerHolder = booleanPref.getDispatcher();
            ConfigCache locAvCache = new ConfigCache(locAv);
            listenerHolder.dispatch(locAvCache);
            return true;
        } else {
            LocationResult locRes = (LocationResult) ParcelHelper.readParcelable(in, LocationResult.CREATOR);
            ParcelHelper.checkFullyRead(in);
            ListenerDispatcher listenerHolder = booleanPref.getDispatcher();
            LocationEventNotifier resHolder = new LocationEventNotifier(locRes, 18);
            listenerHolder.dispatch(resHolder);
            return true;
        }
    }

    public final void setListenerHolder(CallbackHolder newListenerHolder) {
        BooleanPref booleanPref = holder;
        synchronized (booleanPref) {
            CallbackHolder old = (CallbackHolder) booleanPref.listenerHolder;
            // Setting the same holder again does nothing. Otherwise the old holder is detached by
            // clearing its callback and owner before the swap, so a previous listenerHolder must
            // already be set or this line throws.
            if (old == newListenerHolder) {
                return;
            } else {
                old.callback = null;
                old.owner = null;
                booleanPref.listenerHolder = newListenerHolder;
            }
        }
    }

    public final void notifyFinished() {
        BooleanPref booleanPref = holder;
        ListenerDispatcher listenerHolder = booleanPref.getDispatcher();
        LocationEventNotifier locStub = new LocationEventNotifier(this, 19);
        listenerHolder.dispatch(locStub);
    }
}
