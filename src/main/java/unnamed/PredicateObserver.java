/*
 * Tells downstream whether any source item passes the accumulator's test: the first match ends
 * with true, completion without a match gives false, and an exception from the test becomes an
 * error. A kind of 0 drives a stream observer with onNext followed by onComplete; any other kind
 * drives a single observer with onSuccess. The done flag lets only the first terminal signal
 * through, and later errors go to the error hooks. onSubscribe must come before onNext or dispose,
 * since both use upstream.
 */
package unnamed;

/**
 * Emits true as soon as an item matches the predicate, or false when the
 * source completes without a match.
 */
public final class PredicateObserver implements StreamObserver, Cancellable {
    public final Object downstream;
    public final TileOverlayOptionsSource accumulator;
    public Cancellable upstream;
    public boolean done;
    public final int kind;

    public PredicateObserver(Object downstream, TileOverlayOptionsSource accumulator, int kind) {
        this.kind = kind;
        this.downstream = downstream;
        this.accumulator = accumulator;
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0: {
                StreamObserver d = (StreamObserver) downstream;
                // Completion without any match emits false once; if a match already ended the
                // stream, this does nothing.
                if (!done) {
                    done = true;
                    d.onNext(false);
                    d.onComplete();
                }
                break;
            }
            default:
                if (!done) {
                    done = true;
                    ((SingleObserverAdapter) downstream).onSuccess(Boolean.FALSE);
                }
                break;
        }
    }

    @Override
    public final void onSubscribe(Cancellable d) {
        switch (kind) {
            case 0:
                // Only an upstream that validate accepts is stored and announced downstream, with
                // this observer as the cancel handle.
                if (UpstreamChecks.validate(upstream, d)) {
                    upstream = d;

                    StreamObserver s = (StreamObserver) downstream;
                    s.onSubscribe(this);
                }
                break;
            default:
                if (UpstreamChecks.validate(upstream, d)) {
                    upstream = d;

                    ((SingleObserverAdapter) downstream).onSubscribe(this);
                }
                break;
        }
    }

    @Override
    public final void onNext(Object item) {
        switch (kind) {
            case 0: {
                StreamObserver d = (StreamObserver) downstream;
                if (!done) {
                    boolean b;
                    try {
                        // A non-matching item is skipped, and the source keeps emitting.
                        if (!accumulator.test(item)) {
                            return;
                        }
                        b = true;
                    } catch (Throwable ex) {
                        // After throwIfFatal, the failure cancels upstream and goes out through
                        // onError, which also sets done.
                        FatalErrors.throwIfFatal(ex);
                        upstream.dispose();
                        onError(ex);
                        return;
                    }

                    // done is set before disposing and emitting, so any item or completion
                    // arriving afterwards is ignored.
                    done = true;
                    upstream.dispose();
                    d.onNext(b);
                    d.onComplete();
                }
                break;
            }
            default: {
                if (!done) {
                    boolean b;
                    try {
                        if (!accumulator.test(item)) {
                            return;
                        }
                        b = true;
                    } catch (Throwable ex) {
                        FatalErrors.throwIfFatal(ex);
                        upstream.dispose();
                        onError(ex);
                        return;
                    }

                    done = true;
                    upstream.dispose();
                    ((SingleObserverAdapter) downstream).onSuccess(b);
                }
                break;
            }
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                upstream.dispose();
                break;
            default:
                upstream.dispose();
                break;
        }
    }

    @Override
    public final void onError(Throwable t) {
        switch (kind) {
            case 0:
                if (done) {
                    // A terminal signal already went downstream, so a later error cannot be
                    // delivered and goes to the error hooks.
                    ErrorHooks.report(t);
                    return;
                }
                done = true;
                ((StreamObserver) downstream).onError(t);
                break;
            default:
                if (done) {
                    ErrorHooks.report(t);
                    return;
                }
                done = true;
                ((SingleObserverAdapter) downstream).onError(t);
                break;
        }
    }
}
