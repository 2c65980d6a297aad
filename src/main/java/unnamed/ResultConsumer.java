/*
 * A callback that writes into the owner's shared state field. Kind 0 turns the Response into a
 * state through Scheduler.of; any other kind stores EmptyState.INSTANCE.
 */
package unnamed;

public final class ResultConsumer implements Transformation2 {
    public final int kind;
    public final StateHolder owner;

    public ResultConsumer(final StateHolder owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                Response response = (Response) value;
                Scheduler state = Scheduler.of(response);
                this.owner.state = state;
                return;
            default:
                // Throws ClassCastException if a non-Throwable value reaches this branch.
                Throwable th = (Throwable) value;
                EmptyState empty = EmptyState.INSTANCE;
                this.owner.state = empty;
                return;
        }
    }
}
