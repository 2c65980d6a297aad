/*
 * Mutable pair of an arbitrary payload and a ViewModelStore reference, both initially null.
 */
package unnamed;

import androidx.lifecycle.ViewModelStore;

public final class PendingValue {
    public Object payload;
    public ViewModelStore listener;
}
