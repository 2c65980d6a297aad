/*
 * Runs the task target's perform when executed. Kind 1 skips the call if the target is null, while
 * kind 0 and any other kind call it directly and throw NullPointerException on a null target.
 */
package unnamed;

/**
 * Runs the target's task; kind 1 tolerates a missing target.
 */
public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final TaskTarget instance;

    public RunnableDispatcher(TaskTarget instance, int kind) {
        this.kind = kind;
        this.instance = instance;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                instance.perform();
                break;
            case 1:
                TaskTarget inst = instance;
                if (inst != null) {
                    inst.perform();
                }
                break;
            default:
                instance.perform();
                break;
        }
    }
}
