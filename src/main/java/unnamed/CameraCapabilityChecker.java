package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

/**
 * Returns true only when the camera lists the BACKWARD_COMPATIBLE capability.
 */
public abstract class CameraCapabilityChecker {
  @SuppressWarnings({"AndroidApiChecker", "NewApi"})
  public static boolean hasRequestCapability(
      CameraManagerWrapper cameraManager, String cameraId)
      throws CameraCapabilityException {
    // Under Robolectric the check is skipped and the capability is reported as present.
    if ("robolectric".equals(Build.FINGERPRINT)) {
      return true;
    }

    int[] capabilities;
    try {
      capabilities =
          (int[]) cameraManager
              .getCharacteristics(cameraId)
              .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
    } catch (CameraSessionException e) {
      // A failed lookup is rethrown as CameraCapabilityException.
      throw new CameraCapabilityException(new CameraErrorCause(e));
    }

    // A camera with no capability list counts as unsupported.
    if (capabilities == null) {
      return false;
    }
    for (int capability : capabilities) {
      if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
        return true;
      }
    }
    return false;
  }
}
