/*
 * Exposes the ActivityResultRegistry that an owner uses for activity result callbacks.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultRegistryOwner {
   ActivityResultRegistry getActivityResultRegistry();
}
