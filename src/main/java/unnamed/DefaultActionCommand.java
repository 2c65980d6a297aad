/*
 * View command that reports to its ServiceHolder's connectionCallbacks: the default case sends
 * DefaultEvent.DEFAULT and reports it as handled, and handleEvent forwards the event it is given.
 */
package unnamed;

import android.os.Bundle;

public final class DefaultActionCommand extends BaseViewCommand {
    public final ServiceHolder host;

    public DefaultActionCommand(ServiceHolder serviceHolder, int i, Bundle bundle) {
        super(serviceHolder, i, bundle);
        // Kept as a field so that both handlers can reach connectionCallbacks.
        this.host = serviceHolder;
    }

    @Override // unnamed.BaseViewCommand
    public final boolean handleDefault() {
        this.host.connectionCallbacks.onResult(DefaultEvent.DEFAULT);
        return true;
    }

    @Override // unnamed.BaseViewCommand
    public final void handleEvent(DefaultEvent defaultEvent) {
        this.host.connectionCallbacks.onResult(defaultEvent);
        System.currentTimeMillis();
    }
}
