/*
 * Decides whether a camera lists the backward-compatible request capability, reading its
 * characteristics through CameraManagerCompat. Robolectric runs skip the lookup and report true.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.camera.camera2.internal.CameraUnavailableExceptionHelper;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.core.InitializationException;

public abstract class CameraCapabilityChecker {
  @SuppressWarnings({"AndroidApiChecker", "NewApi"})
  public static boolean hasRequestCapability(
      CameraManagerCompat cameraManager, String cameraId)
      throws InitializationException {
    // A Robolectric test environment reports this fingerprint, so the camera manager is never
    // queried there.
    if ("robolectric".equals(Build.FINGERPRINT)) {
      return true;
    }

    int[] capabilities;
    try {
      capabilities =
          (int[]) cameraManager
              .getCameraCharacteristicsCompat(cameraId)
              .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
    } catch (CameraAccessExceptionCompat e) {
      // A failed lookup is rethrown as InitializationException.
      throw new InitializationException(CameraUnavailableExceptionHelper.createFrom(e));
    }

    // A camera whose characteristics have no capability array counts as lacking the capability
    // rather than failing.
    if (capabilities == null) {
      return false;
    }
    // A linear scan, so the matching constant may sit at any position and other entries before it
    // make no difference.
    for (int capability : capabilities) {
      if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
        return true;
      }
    }
    return false;
  }
}
