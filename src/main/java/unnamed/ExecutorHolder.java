/*
 * Immutable pair of a session configuration callback and an executor, both set once by the
 * constructor and read through public final fields.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorHolder {

    public final SessionConfigurationCallback sessionConfigurationCallback;
    public final Executor executor;

    public ExecutorHolder(SessionConfigurationCallback sessionConfigurationCallback, Executor executor) {
        this.sessionConfigurationCallback = sessionConfigurationCallback;
        this.executor = executor;
    }
}
