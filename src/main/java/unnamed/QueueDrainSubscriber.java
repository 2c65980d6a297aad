/*
 * Sits between an upstream subscription and a downstream Subscriber2, queuing upstream items and
 * delivering them within the downstream's requested amount. onSubscribed picks the queue: the
 * upstream itself when it agrees to synchronous or asynchronous fusion, otherwise a bounded queue
 * of prefetch size. Each drain loop starts with one missed unit, subtracts it from the inherited
 * atomic counter after a pass, and loops again while more signals have arrived. Items taken from
 * the queue are repaid upstream in batches of limit.
 */
package unnamed;

public final class QueueDrainSubscriber extends QueueDrainBase {
    /**
     * Counts the items taken from the queue since the last upstream request; reaching limit
     * triggers a request for that many.
     */
    public long emitted;
    public final Subscriber2 downstream;

    public QueueDrainSubscriber(Subscriber2 subscriber2, SchedulerWorker worker, int prefetch) {
        super(worker, prefetch);
        this.downstream = subscriber2;
    }

    @Override
    public final void onSubscribed(FlowSubscription subscription) {
        if (SubscriptionChecks.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            if (subscription instanceof FusableSubscription) {
                FusableQueue fusable = (FusableSubscription) subscription;
                // 1 means synchronous fusion, 2 asynchronous fusion
                int mode = fusable.requestFusion(7);
                if (mode == 1) {
                    this.sourceMode = 1;
                    this.queue = fusable;
                    // A synchronously fused source is read to its end by polling, so it counts as
                    // done at once and no request is made here.
                    this.done = true;
                    this.downstream.onSubscribed(this);
                    return;
                }
                if (mode == 2) {
                    this.sourceMode = 2;
                    this.queue = fusable;
                    this.downstream.onSubscribed(this);
                    // The downstream learns of the subscription before the first request, so any
                    // items that request delivers at once find it ready.
                    subscription.request(this.prefetch);
                    return;
                }
            }
            this.queue = new BoundedArrayQueue(this.prefetch);
            this.downstream.onSubscribed(this);
            subscription.request(this.prefetch);
        }
    }

    @Override // unnamed.QueueDrainBase
    public final void drainAsync() {
        Subscriber2 subscriber2 = this.downstream;
        PollableQueue queue = this.queue;
        long produced = this.produced;
        long emitted = this.emitted;
        int missed = 1;
        while (true) {
            long requested = this.requested.get();
            while (produced != requested) {
                // done is read before polling, so a true done with an empty poll means the queue
                // was found empty after completion had been signalled.
                boolean done = this.done;
                Object poll;
                try {
                    poll = queue.poll();
                } catch (Throwable th) {
                    FatalErrors.rethrowIfFatal(th);
                    this.upstream.cancel();
                    queue.clear();
                    subscriber2.onError(th);
                    this.worker.dispose();
                    return;
                }
                boolean empty = poll == null;
                if (isTerminated(done, empty, subscriber2)) {
                    return;
                }
                if (empty) {
                    break;
                }
                // An item the downstream rejects does not count against its demand, but it still
                // counts toward the upstream batch below.
                if (subscriber2.tryOnNextItem(poll)) {
                    produced++;
                }
                emitted++;
                // Replenishes in batches. With limit 3, taking three items sends one request(3)
                // upstream and restarts the count at 0.
                if (emitted == this.limit) {
                    this.upstream.request(emitted);
                    emitted = 0;
                }
            }
            if (produced == requested && isTerminated(this.done, queue.isEmpty(), subscriber2)) {
                return;
            }
            int current = get();
            if (missed != current) {
                missed = current;
            } else {
                // Local counts are written back before the counter is lowered, so the next drain
                // pass resumes from them.
                this.produced = produced;
                this.emitted = emitted;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }
    }

    @Override // unnamed.QueueDrainBase
    public final void drainFused() {
        int missed = 1;
        while (!this.cancelled) {
            boolean done = this.done;
            // Only a signal: in this mode the downstream takes items itself through poll.
            this.downstream.onNextItem(null);
            // done was read before the signal, so the last signal reaches the downstream ahead of
            // the terminal event.
            if (done) {
                Throwable th = this.error;
                if (th != null) {
                    this.downstream.onError(th);
                } else {
                    this.downstream.onCompleted();
                }
                this.worker.dispose();
                return;
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    @Override // unnamed.QueueDrainBase
    public final void drainSync() {
        Subscriber2 subscriber2 = this.downstream;
        PollableQueue queue = this.queue;
        long produced = this.produced;
        int missed = 1;
        while (true) {
            long requested = this.requested.get();
            while (produced != requested) {
                Object poll;
                try {
                    poll = queue.poll();
                } catch (Throwable th) {
                    FatalErrors.rethrowIfFatal(th);
                    this.upstream.cancel();
                    subscriber2.onError(th);
                    this.worker.dispose();
                    return;
                }
                // Cancellation is checked after each poll, so a cancelled stage emits nothing
                // more, not even completion.
                if (this.cancelled) {
                    return;
                }
                // A synchronous source is finished when poll returns null, so completion follows
                // immediately.
                if (poll == null) {
                    subscriber2.onCompleted();
                    this.worker.dispose();
                    return;
                } else if (subscriber2.tryOnNextItem(poll)) {
                    produced++;
                }
            }
            if (this.cancelled) {
                return;
            }
            if (queue.isEmpty()) {
                subscriber2.onCompleted();
                this.worker.dispose();
                return;
            } else {
                int current = get();
                if (missed == current) {
                    this.produced = produced;
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                } else {
                    missed = current;
                }
            }
        }
    }

    @Override // unnamed.PollableQueue
    public final Object poll() {
        Object poll = this.queue.poll();
        // Pulls made by the downstream also count toward upstream batches, except with a
        // synchronous source, which this method never sends requests to.
        if (poll != null && this.sourceMode != 1) {
            long count = this.emitted + 1;
            if (count == this.limit) {
                this.emitted = 0L;
                this.upstream.request(count);
                return poll;
            }
            this.emitted = count;
        }
        return poll;
    }
}
