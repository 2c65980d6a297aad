/*
 * Makes an IdentifierService usable as a BinderInterface by passing the binder, the descriptor and
 * the identifier unchanged to the superclass.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends IdentifierService implements BinderInterface {
    public BinderProxy(IBinder id, String descriptor, int identifier) {
        super(id, descriptor, identifier);
    }
}
