/*
 * Binds a release callback to a BatchQueue session, holding the session's lock for every access.
 */
package unnamed;

public final class ReleaseCompleter implements FutureResolver {

    public final BatchQueue session;

    public ReleaseCompleter(BatchQueue session) {
        this.session = session;
    }

    @Override
    public Object attachCompleter(Callback4 callback) {
        BatchQueue session = this.session;
        synchronized (session.lock) {
            // At most one completer may be attached; the returned string describes the session.
            AssertUtil.check("Release completer expected to be null", session.releaseCompleter == null);
            session.releaseCompleter = callback;
            return "Release[session=" + session + "]";
        }
    }

    public void notifyIfReady() {
        BatchQueue session = this.session;
        synchronized (session.lock) {
            // Release finishes only when the session state is 5, and it uses the session's stored
            // pendingValue.
            if (session.state == 5) {
                session.finishRelease(session.pendingValue);
            }
        }
    }
}
