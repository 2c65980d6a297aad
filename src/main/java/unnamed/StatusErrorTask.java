/*
 * One-shot handler that ends a stream with a non-OK status; the constructor rejects an OK status.
 * run may be called only once. It first calls onClosed on each hook in array order, then passes
 * the error, the progress kind and newly created MetadataHeaders to the listener.
 */
package unnamed;

public final class StatusErrorTask extends CompositeHandler {
    public final StreamStatus error;
    public final ProgressKind progress;
    public final StreamHook[] steps;
    public boolean started;

    public StatusErrorTask(StreamStatus error, ProgressKind progress, StreamHook[] steps) {
        super(4);
        Checks.checkArgument("error must not be OK", !error.isOk());
        this.error = error;
        this.progress = progress;
        this.steps = steps;
    }

    @Override
    public final void describe(ListBuilder builder) {
        builder.add(error, "error");
        builder.add(progress, "progress");
    }

    @Override
    public final void run(StreamListener listener) {
        // A second call fails this check before any hook runs, because started is set only after
        // the first check passes.
        Checks.checkState("already started", !started);
        started = true;
        StreamHook[] steps = this.steps;
        int length = steps.length;
        for (int i = 0; i < length; i++) {
            steps[i].onClosed(error);
        }
        MetadataHeaders headers = new MetadataHeaders();
        listener.onStreamClosed(error, progress, headers);
    }
}
