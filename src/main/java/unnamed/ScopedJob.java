/*
 * A job that attaches to a given parent and fixes, once at construction, whether it handles
 * exceptions: it does if any ancestor reached through ParentHandleNode links reports
 * handlesException, and otherwise not. It also answers true to onCancelComplete.
 */
package unnamed;

public class ScopedJob extends CoroutineJobBase {
    public final boolean handlesException;

    public ScopedJob(CoroutineJob parentJob) {
        super(true);
        this.attachToParent(parentJob);
        ParentHandleNode node = null;
        // Read after attachToParent so it reflects the link to the parent just attached.
        ParentHandle handle = (ParentHandle)CoroutineJobBase.parentHandleUpdater.get(this);
        if (handle instanceof ParentHandleNode) {
            node = (ParentHandleNode)handle;
        }
        // Walk up the parent chain until a job that handles exceptions is found
        if (node != null) {
            CoroutineJobBase job = node.getJob();
            if (job != null) {
                do {
                    if (job.handlesException()) {
                        this.handlesException = true;
                        return;
                    }
                    // The walk ends at the first ancestor whose handle is not a ParentHandleNode
                    // or whose node yields no job.
                    ParentHandle handle2 = (ParentHandle)CoroutineJobBase.parentHandleUpdater.get(job);
                    ParentHandleNode node2 = handle2 instanceof ParentHandleNode ? (ParentHandleNode) handle2 : null;
                    if (node2 != null) {
                        job = node2.getJob();
                    } else {
                        job = null;
                    }
                } while (job != null);
            }
        }
        this.handlesException = false;
    }

    @Override // unnamed.CoroutineJobBase
    public final boolean handlesException() {
        return this.handlesException;
    }

    @Override // unnamed.CoroutineJobBase
    public final boolean onCancelComplete() {
        return true;
    }
}
