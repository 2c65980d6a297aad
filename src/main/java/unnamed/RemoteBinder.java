/*
 * A marker interface adding nothing to IInterface's binder contract.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteBinder extends IInterface {
}
