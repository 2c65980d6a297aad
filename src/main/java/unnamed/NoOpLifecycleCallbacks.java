/*
 * Glide lifecycle listener that ignores every start, stop and destroy event.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

public final class NoOpLifecycleCallbacks implements LifecycleListener {
    @Override public final void onStart() {}
    @Override public final void onStop() {}
    @Override public final void onDestroy() {}
}
