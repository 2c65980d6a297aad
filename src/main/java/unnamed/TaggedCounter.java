/*
 * A Parcelable pairing a string tag with an atomic long counter. writeToParcel writes the tag and
 * then the current count, and the Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public final class TaggedCounter implements Parcelable {
    public final AtomicLong counter;
    public final String tag;
    public static final Parcelable.Creator<TaggedCounter> CREATOR = new ParcelCreator(17);

    public TaggedCounter(String str) {
        this.tag = str;
        // A counter created from a tag starts at zero.
        this.counter = new AtomicLong(0L);
    }

    public TaggedCounter(Parcel parcel) {
        this.tag = parcel.readString();
        this.counter = new AtomicLong(parcel.readLong());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.tag);
        parcel.writeLong(this.counter.get());
    }
}
