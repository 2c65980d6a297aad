/*
 * Runnable that holds a SelectorHost and a TypedException, and hands the exception to the host's
 * dispatcher when run.
 */
package unnamed;

public final class DispatchRunnable6 implements Runnable {
    public final TypedException item;
    public final int kind;
    public final SelectorHost owner;

    public DispatchRunnable6(SelectorHost selectorHost, TypedException typedException, int i) {
        this.kind = i;
        this.owner = selectorHost;
        this.item = typedException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches make the same call, so kind does not change what run does.
        switch (this.kind) {
            case 0:
                this.owner.getDispatcher().dispatch(this.item);
                return;
            default:
                this.owner.getDispatcher().dispatch(this.item);
                return;
        }
    }
}
