/*
 * Builds an InstanceIdResult from the context, executor, messaging instance, dependencies and
 * settings captured at construction, together with a PreferenceStore shared across calls. The
 * store is looked up and, if needed, created under a lock on the PreferenceStore class. The result
 * is then built outside that lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class InstanceIdCallable implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final Dependencies dependencies;
    public final DriverCardPlaceholder settings;

    public InstanceIdCallable(Context context, ScheduledThreadPoolExecutor executor, FirebaseMessaging messaging, Dependencies dependencies, DriverCardPlaceholder settings) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.dependencies = dependencies;
        this.settings = settings;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        ScheduledThreadPoolExecutor executor = this.executor;
        FirebaseMessaging messaging = this.messaging;
        Dependencies dependencies = this.dependencies;
        DriverCardPlaceholder settings = this.settings;
        PreferenceStore store;
        // The store is shared through a weak reference and created on first use.
        synchronized (PreferenceStore.class) {
            // The instance is held only weakly, so the referent may have been collected; a null
            // reference and a cleared one both lead to creating a new store.
            Reference cached = PreferenceStore.instance;
            if (cached != null) {
                store = (PreferenceStore) cached.get();
            } else {
                store = null;
            }
            if (store == null) {
                // Mode 0 is Context.MODE_PRIVATE; the named preferences file backs the store.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                store = new PreferenceStore(sharedPreferences, executor);
                // The store is initialized before it is published, and still under the class lock,
                // so another caller cannot obtain an uninitialized store.
                store.initialize();
                PreferenceStore.instance = new WeakReference<>(store);
            }
        }
        return new InstanceIdResult(messaging, dependencies, store, settings, context, executor);
    }
}
