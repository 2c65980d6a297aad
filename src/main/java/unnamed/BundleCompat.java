/*
 * Reads a Parcelable from a Bundle only if it has the requested class. API 34 and later use the
 * typed getter, and older versions check the result with isInstance.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class BundleCompat {
  @SuppressWarnings("deprecation") // getParcelable calls are deprecated
  public static Object getParcelableCompat(Bundle bundle, String key, Class clazz) {
    if (Build.VERSION.SDK_INT >= 34) {
      return bundle.getParcelable(key, clazz);
    } else {
      Parcelable parcelable = bundle.getParcelable(key);
      // A missing key and a value of another class both yield null, because isInstance(null) is
      // false.
      if (clazz.isInstance(parcelable)) {
        return parcelable;
      }
      return null;
    }
  }
}
