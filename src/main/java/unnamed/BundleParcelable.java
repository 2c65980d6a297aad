/*
 * Parcelable holder for one Bundle: writeToParcel writes it, and the Parcel constructor reads it
 * back and can bind a class loader.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelable implements Parcelable {
	public static final android.os.Parcelable.Creator<BundleParcelable> CREATOR = new ParcelableCreator(6);
	public final Bundle bundle;

	public BundleParcelable(Bundle bundle) {
		this.bundle = bundle;
	}

	@SuppressWarnings("deprecation")
	public BundleParcelable(Parcel parcel, ClassLoader classLoader) {
		this.bundle = parcel.readBundle();
		// The class loader lets the bundle unmarshal custom Parcelable values; this step is
		// skipped when either the loader or the read bundle is null.
		if (classLoader != null && this.bundle != null) {
			this.bundle.setClassLoader(classLoader);
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeBundle(this.bundle);
	}
}
