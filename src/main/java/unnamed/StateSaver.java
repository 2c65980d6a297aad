/*
 * A callback for writing an object's state into a Bundle the caller supplies.
 */
package unnamed;

import android.os.Bundle;

public interface StateSaver {
     public abstract void saveState(Bundle bundle);
}
