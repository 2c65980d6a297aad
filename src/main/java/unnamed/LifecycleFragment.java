/*
 * Fragment that passes its lifecycle events to LifecycleCallback objects kept in
 * lifecycleCallbacks, whose value is treated as a String-keyed map. Each override calls the
 * superclass first. Create, activity result and state saving are then delegated to the holder.
 * Start, resume, stop and destroy instead record a stage number in the holder's size field and
 * walk every registered callback. Start marks callbacks started and activates them, resume
 * activates them again, and stop stops them. Destroy and dump invoke no callback method.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleFragment extends androidx.fragment.app.o implements LifecycleHelperHost {
    /**
     * Static, so it is shared by all instances; its keys are held weakly, so an entry disappears
     * once its key is otherwise unreachable.
     */
    public static final WeakHashMap fragmentsByTag = new WeakHashMap();
    public final MultiModeHolder lifecycleCallbacks = new MultiModeHolder(12, (byte) 0);

    @Override
    public final void addCallback(LifecycleCallback callback) {
        lifecycleCallbacks.addCallback(callback);
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        for (LifecycleCallback cb : ((Map<String, LifecycleCallback>) lifecycleCallbacks.value).values()) {
            cb.getClass();
        }
    }

    @Override
    public final LifecycleCallback getConnectionlessLifecycleHelper() {
        // Class.cast returns null when nothing is stored under this key, and throws
        // ClassCastException if the stored value is not a LifecycleCallback.
        Map map = (Map) lifecycleCallbacks.value;
        return LifecycleCallback.class.cast(map.get("ConnectionlessLifecycleHelper"));
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        lifecycleCallbacks.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleCallbacks.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        MultiModeHolder cbs = lifecycleCallbacks;
        cbs.size = 5;
        for (LifecycleCallback cb : ((Map<String, LifecycleCallback>) cbs.value).values()) {
            cb.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MultiModeHolder cbs = lifecycleCallbacks;
        cbs.size = 3;
        for (LifecycleCallback cb : ((Map<String, LifecycleCallback>) cbs.value).values()) {
            cb.onActive();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        lifecycleCallbacks.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        MultiModeHolder cbs = lifecycleCallbacks;
        // Stage numbers written to size run 2 for start, 3 for resume, 4 for stop and 5 for
        // destroy.
        cbs.size = 2;
        for (LifecycleCallback cb : ((Map<String, LifecycleCallback>) cbs.value).values()) {
            cb.started = true;
            cb.onActive();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        MultiModeHolder cbs = lifecycleCallbacks;
        cbs.size = 4;
        for (LifecycleCallback cb : ((Map<String, LifecycleCallback>) cbs.value).values()) {
            cb.onStop();
        }
    }
}
