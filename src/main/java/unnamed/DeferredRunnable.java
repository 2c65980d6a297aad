package unnamed;

// Mode 0 reposts itself on the executor in mode 1, which refreshes the owner unless it is stopped
public final class DeferredRunnable implements Runnable {
    public final int mode;
    public final RefreshController owner;

    public DeferredRunnable(RefreshController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // A new mode-1 instance is posted, so the refresh itself runs on the background
                // executor.
                ExecutorProvider.background().execute(new DeferredRunnable(owner, 1));
                return;
            default:
                RefreshController owner = this.owner;
                // stopped is read when the task runs, so a stop between posting and running skips
                // the refresh.
                if (!owner.stopped) {
                    owner.refresh();
                }
                return;
        }
    }
}
