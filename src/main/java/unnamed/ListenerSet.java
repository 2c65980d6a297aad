/*
 * Calls a fixed array of ListenerHandler objects, in array order, with one long value. The array
 * is stored as passed, without a copy.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ListenerSet {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final ListenerHandler[] listeners;

    static {
        // Runs at class load and throws away the empty set it builds.
        new ListenerSet(new ListenerHandler[0]);
    }

    public ListenerSet(ListenerHandler[] listeners) {
        this.listeners = listeners;
    }

    public final void dispatch(long value) {
        for (ListenerHandler listenerHandler : this.listeners) {
            listenerHandler.handle(value);
        }
    }
}
