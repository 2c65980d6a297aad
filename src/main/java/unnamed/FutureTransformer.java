package unnamed;

/**
 * Completes a completer from a future, either through a listener or by forwarding
 * its result without propagating cancellation.
 */
public final class FutureTransformer implements CompleterResolver {
    public final ResultFuture future;
    public final int kind;

    public FutureTransformer(ResultFuture future, int kind) {
        this.kind = kind;
        this.future = future;
    }

    @Override
    public final Object toFuture(FutureCompleter completer) {
        switch (this.kind) {
            case 0: {
                // The listener runs on the direct executor once the future finishes.
                this.future.addListener(new DispatchRunnable4(completer, 7), ExecutorProvider.direct());
                // The returned string only labels the completer and includes the source future's
                // description.
                return "transformVoidFuture [" + this.future + "]";
            }
            default: {
                // As the label says, cancelling the result is not passed back to the source
                // future.
                FutureValues.forward(false, this.future, completer, ExecutorProvider.direct());
                return "nonCancellationPropagating[" + this.future + "]";
            }
        }
    }
}
