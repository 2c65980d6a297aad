/*
 * Binder interface that exposes a session binder and an integer priority.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallbackService extends IInterface {
	RemoteBinder getSession();

	int getPriority();
}
