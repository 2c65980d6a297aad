/*
 * A Binder interface type that adds no methods beyond those of IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteServiceInterface
extends IInterface {
}
