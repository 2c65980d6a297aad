/*
 * Immutable Parcelable value holding two product ids, a processing reason and a user-data flag,
 * compared and hashed over all four fields. writeToParcel frames the fields in a header that is
 * opened before the first field and closed after the last. Each field goes out as a tagged
 * four-byte int, with tags 1 to 4 in declaration order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ComplianceOptions extends ParcelableBase {

    public final int callerProductId;
    public final int dataOwnerProductId;
    public final int processingReason;
    public final boolean isUserData;

    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new ComplianceOptionsCreator(29);

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions complianceOptions = (ComplianceOptions) object;
        return this.callerProductId == complianceOptions.callerProductId && this.dataOwnerProductId == complianceOptions.dataOwnerProductId && this.processingReason == complianceOptions.processingReason && this.isUserData == complianceOptions.isUserData;
    }

    @Override
    public int hashCode() {
        // Boxes the four fields into an array, so objects that are equal under equals above always
        // produce the same hash.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.callerProductId), Integer.valueOf(this.dataOwnerProductId), Integer.valueOf(this.processingReason), Boolean.valueOf(this.isUserData)});
    }

    @Override
    public String toString() {
        return "ComplianceOptions{callerProductId=" + this.callerProductId + ", dataOwnerProductId=" + this.dataOwnerProductId + ", processingReason=" + this.processingReason + ", isUserData=" + this.isUserData + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to endHeader after the last field, so the header
        // can be closed around everything written in between.
        int beginObjectHeader = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.callerProductId);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.dataOwnerProductId);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.processingReason);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans are written as ints: true is 1 and false is 0.
        parcel.writeInt(this.isUserData ? 1 : 0);
        ParcelWriter.endHeader(beginObjectHeader, parcel);
    }

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }
}
