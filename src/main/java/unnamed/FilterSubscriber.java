/*
 * Passes on only items that satisfy a predicate, filtering in tryOnNext for pushed items and in
 * poll for items drained from a fused upstream queue. Each rejected pushed item is replaced by one
 * extra upstream request, so downstream demand stays balanced.
 */
package unnamed;

public final class FilterSubscriber extends BasicFusedSubscriber implements Subscriber2 {

    public final ItemPredicate predicate;

    public FilterSubscriber(ItemSubscriber downstream, ItemPredicate predicate) {
        super(downstream);
        this.predicate = predicate;
    }

    @Override // unnamed.Subscriber2
    public final boolean tryOnNext(Object obj) {
        boolean test;
        if (this.done) {
            return false;
        }
        int i = this.sourceMode;
        ItemSubscriber downstream = this.downstream;
        // In a fused mode the item is not tested here; downstream gets null and pulls filtered
        // items through poll.
        if (i != 0) {
            downstream.onNext(null);
            return true;
        }
        try {
            test = this.predicate.test(obj);
        } catch (Throwable th) {
            FatalErrors.throwIfFatal(th);
            this.upstream.cancel();
            onError(th);
            // Returning true keeps onNext from requesting more from the cancelled upstream.
            return true;
        }
        if (test) {
            downstream.onNext(obj);
        }
        return test;
    }

    @Override // unnamed.ItemSubscriber
    public final void onNext(Object obj) {
        if (tryOnNext(obj)) {
            return;
        }
        this.upstream.request(1L);
    }

    @Override // unnamed.FusedQueue
    public final Object poll() {
        FusedQueue queue = this.queue;
        while (true) {
            Object item = queue.poll();
            if (item == null) {
                return null;
            }
            // A predicate exception here propagates to the caller of poll instead of going through
            // onError.
            if (this.predicate.test(item)) {
                return item;
            }
            // In async fusion mode each rejected item is replaced by a new request
            if (this.sourceMode == 2) {
                queue.request(1L);
            }
        }
    }
}
