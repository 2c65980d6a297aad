/*
 * Empty abstract Parcelable base; subclasses implement every Parcelable method.
 */
package unnamed;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
}
