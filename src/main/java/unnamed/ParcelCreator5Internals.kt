/*
 * Builds library records for ParcelCreator5 from a Parcel, one function per kind, and each reads
 * fields in the order the record's writer put them. Kinds 0 and 26 fill a fresh object field by
 * field. Kind 10 lets its constructor read first and then reads one boxed value. Kinds 12 and 28
 * hand the parcel to the type's own constructor, and kind 13 reads two ints into a RangeKey. Kind
 * 11 converts a framework MediaDescription into its compat form. newLibraryKindArray pairs with
 * these functions through the same kind.
 */
package unnamed

import android.graphics.Bitmap
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo

// Moved aside from ParcelCreator5 (rule 3): the Parcelable creators of library types R8 merged into
// it (kind 0 androidx.fragment FragmentManagerState, 10 and 13 two library value types, 11 and 12
// media compat description and queue item, 26 ParcelableVolumeInfo, 28 a library payload). The
// served libraries have their own CREATORs and nothing in the app builds these kinds. They need
// SessionData, SavedStateEntry, LaunchedItem, IdValue, MediaDescriptionReader, MediaBundles,
// MediaUriReader, RangeKey, Payload.

fun ParcelCreator5.createLibraryKind0(source: Parcel): Any? {
    // primaryKey and the two saved-state lists get defaults that the reads below replace. The read
    // order must match the writer.
    val _result = SessionData()
    _result.primaryKey = null
    _result.savedStateKeys = ArrayList()
    _result.savedStates = ArrayList()
    _result.activeKeys = source.createStringArrayList()
    _result.addedKeys = source.createStringArrayList()
    _result.records = source.createTypedArray(androidx.fragment.app.b.CREATOR)
    _result.recordIndex = source.readInt()
    _result.primaryKey = source.readString()
    _result.savedStateKeys = source.createStringArrayList()
    _result.savedStates = source.createTypedArrayList(SavedStateEntry.CREATOR)
    _result.launchedItems = source.createTypedArrayList(LaunchedItem.CREATOR)
    return _result
}

fun ParcelCreator5.createLibraryKind10(source: Parcel): Any? {
    // The constructor reads its own part first. The value after it is boxed by readValue and may
    // be null.
    val _result = IdValue(source)
    _result.value = source.readValue(IdValue::class.java.classLoader) as Int?
    return _result
}

fun ParcelCreator5.createLibraryKind11(source: Parcel): Any? {
    val fromParcel: Any? = MediaDescription.CREATOR.createFromParcel(source)
    var compat: MediaDescriptionCompat? = null
    // A null description from the parcel makes this kind return null.
    if (fromParcel != null) {
        val description = fromParcel as MediaDescription
        val mediaId: String? = MediaDescriptionReader.getMediaId(description)
        val title: CharSequence? = MediaDescriptionReader.getTitle(description)
        val subtitle: CharSequence? = MediaDescriptionReader.getSubtitle(description)
        val descriptionText: CharSequence? = MediaDescriptionReader.getDescription(description)
        val iconBitmap: Bitmap? = MediaDescriptionReader.getIconBitmap(description)
        val iconUri: Uri? = MediaDescriptionReader.getIconUri(description)
        var extras: Bundle? = MediaDescriptionReader.getExtras(description)
        if (extras != null) {
            extras = MediaBundles.unparcelWithClassLoader(extras)
        }
        val mediaUriExtra: Uri? = if (extras != null) {
            extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
        } else {
            null
        }
        // A media URI carried in the extras is unwrapped and its bookkeeping keys removed
        if (mediaUriExtra != null) {
            // Extras holding only the URI and the null-bundle flag (size 2) become null. Otherwise
            // just those two keys are dropped. For example, {MEDIA_URI, NULL_BUNDLE_FLAG} gives
            // null, while {MEDIA_URI, "x"} keeps {"x"}.
            if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                extras = null
            } else {
                extras.remove("android.support.v4.media.description.MEDIA_URI")
                extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
            }
        }
        // The URI from the extras wins; the description's own media URI is used only when the
        // extras lack one.
        val mediaUri = mediaUriExtra ?: MediaUriReader.getMediaUri(description)
        compat = MediaDescriptionCompat(
            mediaId,
            title,
            subtitle,
            descriptionText,
            iconBitmap,
            iconUri,
            extras,
            mediaUri
        )
        // The framework description read above is kept on the compat object alongside the copied
        // fields.
        compat.mDescriptionFramework = description
    }
    return compat
}

fun ParcelCreator5.createLibraryKind12(source: Parcel): Any? {
    return MediaSessionCompat.QueueItem(source)
}

fun ParcelCreator5.createLibraryKind13(source: Parcel): Any? {
    // The first int read becomes the first argument, so the writer's order fixes which value is
    // which.
    return RangeKey.of(source.readInt(), source.readInt())
}

fun ParcelCreator5.createLibraryKind26(source: Parcel): Any? {
    // The field order must mirror the writer; for example, a shift of one int would swap the max
    // and current volume.
    val info = ParcelableVolumeInfo()
    info.volumeType = source.readInt()
    info.controlType = source.readInt()
    info.maxVolume = source.readInt()
    info.currentVolume = source.readInt()
    info.audioStream = source.readInt()
    return info
}

fun ParcelCreator5.createLibraryKind28(source: Parcel): Any? {
    return Payload(source)
}

@Suppress("UNCHECKED_CAST")
fun ParcelCreator5.newLibraryKindArray(size: Int): Array<Any?>? {
    // Unlisted kinds return null rather than an array.
    when (kind) {
        0 -> return arrayOfNulls<SessionData?>(size) as Array<Any?>
        10 -> return arrayOfNulls<IdValue?>(size) as Array<Any?>
        11 -> return arrayOfNulls<MediaDescriptionCompat?>(size) as Array<Any?>
        12 -> return arrayOfNulls<MediaSessionCompat.QueueItem?>(size) as Array<Any?>
        13 -> return arrayOfNulls<RangeKey?>(size) as Array<Any?>
        26 -> return arrayOfNulls<ParcelableVolumeInfo?>(size) as Array<Any?>
        28 -> return arrayOfNulls<Payload?>(size) as Array<Any?>
    }
    return null
}
