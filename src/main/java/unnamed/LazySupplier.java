/*
 * Holds a provider that may arrive later, with SENTINEL meaning none yet. subscribe passes the
 * current provider straight to the subscriber when one is present. Otherwise, under the lock, it
 * chains the subscriber onto the stored callback so it can be notified later. get delegates to
 * whatever value holds.
 */
package unnamed;

/**
 * Provider whose delegate may arrive later; callbacks registered before then are chained.
 */
public final class LazySupplier implements ServiceProvider {
    public ProviderCallback supplier;
    public volatile ServiceProvider value;

    public LazySupplier(MultiTaskDispatcher supplier, ServiceProvider value) {
        this.supplier = supplier;
        this.value = value;
    }

    public final void subscribe(ProviderCallback subscriber) {
        final ServiceProvider current = value;
        final PlaceholderProvider sentinel = SENTINEL;
        // The unlocked volatile read is a fast path; the locked block rechecks because value may
        // change between the two reads.
        if (current != sentinel) {
            subscriber.onAvailable(current);
            return;
        }

        final ServiceProvider check;
        final ServiceProvider dependency;
        synchronized (this) {
            check = value;
            if (check == sentinel) {
                final ProviderCallback previous = supplier;
                // The previous callback and the new subscriber are wrapped together, so earlier
                // subscribers stay in the chain.
                supplier = new MultiplexCallback(25, previous, subscriber);
                dependency = null;
            } else {
                dependency = check;
            }
        }

        // The subscriber is called after the lock is released, so its code runs without holding
        // this object's monitor.
        if (dependency != null) {
            subscriber.onAvailable(dependency);
        }
    }

    public static final MultiTaskDispatcher UNSET_FACTORY = new MultiTaskDispatcher(7);

    /**
     * Sentinel marking that no provider has been set yet.
     */
    public static final PlaceholderProvider SENTINEL = new PlaceholderProvider(9);

    @Override
    public final Object get() {
        // While value is still SENTINEL, this calls the placeholder's get.
        return value.get();
    }
}
