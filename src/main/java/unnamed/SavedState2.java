/*
 * Parcelable base that holds a parent saved state, with EMPTY_STATE marking that there is no
 * parent. The Parcelable constructor turns EMPTY_STATE into a null field. The Parcel constructor
 * turns a null read back into EMPTY_STATE. So a null superState that is written out returns as
 * EMPTY_STATE.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState2 implements Parcelable {

    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<SavedState2> CREATOR = new ParcelableCreator(0);

    public final Parcelable superState;

    public SavedState2() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    public SavedState2(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public SavedState2(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable = parcel.readParcelable(classLoader);
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }
}
