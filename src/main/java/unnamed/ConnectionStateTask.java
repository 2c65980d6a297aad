/*
 * Runs one of three state changes on a ManagedConnection, chosen by the int given at construction.
 * After a backoff it clears the pending backoff and connects. On request it connects only from
 * IDLE. Otherwise it handles termination by removing the connection from its controller's list and
 * registry and then notifying the controller.
 */
package unnamed;

public final class ConnectionStateTask implements Runnable {
    public final int action;
    public final ManagedConnection connection;

    public ConnectionStateTask(ManagedConnection managedConnection, int i) {
        this.action = i;
        this.connection = managedConnection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any action other than 0 or 1 falls through to the termination branch.
        switch (this.action) {
            case 0:
                ManagedConnection managedConnection = this.connection;
                managedConnection.backoffTask = null;
                managedConnection.logger.log(2, "CONNECTING after backoff");
                ManagedConnection.updateState(managedConnection, ConnectionState.CONNECTING);
                ManagedConnection.connect(managedConnection);
                return;
            case 1:
                // A connect request that arrives after the connection has left IDLE is ignored.
                if (this.connection.stateInfo.state == ConnectionState.IDLE) {
                    this.connection.logger.log(2, "CONNECTING as requested");
                    ManagedConnection.updateState(this.connection, ConnectionState.CONNECTING);
                    ManagedConnection.connect(this.connection);
                    return;
                }
                return;
            default:
                ManagedConnection managedConnection2 = this.connection;
                managedConnection2.logger.log(2, "Terminated");
                // The controller is reached through the listener's delegate, which must be a
                // ConnectionCallback or this cast throws ClassCastException.
                ChannelController controller = ((ConnectionCallback) managedConnection2.listener.delegate).controller;
                controller.connections.remove(managedConnection2);
                ChannelEntry removedEntry = (ChannelEntry) controller.registry.entries.remove(Long.valueOf(managedConnection2.getIdentity().id));
                ChannelController.onConnectionRemoved(controller);
                return;
        }
    }
}
