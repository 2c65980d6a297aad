/*
 * Serves as one Parcelable creator for many saved-state classes, with type choosing which class
 * each method builds. Both createFromParcel overloads map each type to the same class, the
 * one-argument form passing a null class loader where the other passes its loader, and newArray
 * returns an array of the matching class. Type 0 checks that the parcel holds no super state and
 * returns a shared empty instance; types 1 to 12 use each class's parcel constructor; any other
 * value builds the last class, reading its fields here before API 24.
 */
package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.ClassLoaderCreator {

    /**
     * Must agree with the class the parcel was written from, since a mismatched type makes the
     * wrong constructor read the parcel.
     */
    public final int type ;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (type){
            case 0:
                Parcelable superState;
                // Reading the nested parcelable consumes it; any non-null value is rejected, so
                // only parcels written with no super state restore to the shared EMPTY_STATE.
                if ((superState = source.readParcelable((ClassLoader)null)) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedState2.EMPTY_STATE;
            case 1:
                return new ParcelStateOne(source, null);
            case 2:
                return new ParcelStateTwo(source, null);
            case 3:
                return new ParcelStateThree(source, null);
            case 4:
                return new ParcelStateFour(source, null);
            case 5:
                return new ParcelStateFive(source, null);
            case 6:
                return new BundleParcelable(source, null);
            case 7:
                return new ParcelStateSix(source, null);
            case 8:
                return new ParcelStateSeven(source, null);
            case 9:
                return new ParcelStateEight(source, null);
            case 10:
                return new ParcelStateNine(source, null);
            case 11:
                return new ParcelStateTen(source, null);
            case 12:
                return new ParcelStateEleven(source, null);
            default:
                // From API 24 the two-argument constructor reads the parcel; on older releases the
                // one-argument constructor runs first and the two ints and nested parcelable are
                // read here, in that order, which must match the order they were written in.
                if (Build.VERSION.SDK_INT >= 24) {
                    return new ParcelStateTwelve(source, null);
                } else {
                    ParcelStateTwelve ss = new ParcelStateTwelve(source);
                    ss.first = source.readInt();
                    ss.second = source.readInt();
                    ss.extra = source.readParcelable((ClassLoader)null);
                    return ss;
                }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Values outside 0 to 12, negatives included, give arrays of the last class, matching the
        // default branch of createFromParcel.
        switch (type){
            case 0:
                return new SavedState2[size];
            case 1:
                return new ParcelStateOne[size];
            case 2:
                return new ParcelStateTwo[size];
            case 3:
                return new ParcelStateThree[size];
            case 4:
                return new ParcelStateFour[size];
            case 5:
                return new ParcelStateFive[size];
            case 6:
                return new BundleParcelable[size];
            case 7:
                return new ParcelStateSix[size];
            case 8:
                return new ParcelStateSeven[size];
            case 9:
                return new ParcelStateEight[size];
            case 10:
                return new ParcelStateNine[size];
            case 11:
                return new ParcelStateTen[size];
            case 12:
                return new ParcelStateEleven[size];
            default:
                return new ParcelStateTwelve[size];
        }
    }



    /**
     * Same type-to-class mapping as the one-argument overload, but the supplied loader reaches
     * every constructor and nested read.
     */
    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (type){
            case 0:
                Parcelable superState;
                if ((superState = source.readParcelable(loader)) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedState2.EMPTY_STATE;
            case 1:
                return new ParcelStateOne(source, loader);
            case 2:
                return new ParcelStateTwo(source, loader);
            case 3:
                return new ParcelStateThree(source, loader);
            case 4:
                return new ParcelStateFour(source, loader);
            case 5:
                return new ParcelStateFive(source, loader);
            case 6:
                return new BundleParcelable(source, loader);
            case 7:
                return new ParcelStateSix(source, loader);
            case 8:
                return new ParcelStateSeven(source, loader);
            case 9:
                return new ParcelStateEight(source, loader);
            case 10:
                return new ParcelStateNine(source, loader);
            case 11:
                return new ParcelStateTen(source, loader);
            case 12:
                return new ParcelStateEleven(source, loader);
            default:
                if (Build.VERSION.SDK_INT >= 24) {
                    return new ParcelStateTwelve(source, loader);
                } else {
                    ParcelStateTwelve ss = new ParcelStateTwelve(source);
                    ss.first = source.readInt();
                    ss.second = source.readInt();
                    ss.extra = source.readParcelable(loader);
                    return ss;
                }
        }
    }
}
