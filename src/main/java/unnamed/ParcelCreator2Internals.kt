/*
 * Rebuilds several library records from a Parcel for ParcelCreator2, choosing the record by its
 * kind. createFromParcelLibrary reads each record's fields in the exact order its writer wrote
 * them, and newArrayLibrary gives the matching typed array for the same kind. Kind 0 walks a
 * header-and-field layout until a recorded end. Kinds 10 and 28 set defaults and then overwrite
 * them with read values. Any unlisted kind reads a label and a count. The two functions share only
 * ParcelCreator2's kind, so a kind added to one has to be added to the other.
 */
package unnamed

/*
 * Library-internal kinds moved out of ParcelCreator2: kind 0 reads Play services maps' polygon
 * options (safe-parcel layout), kind 9 androidx.fragment's saved state through its obfuscated
 * class, kind 10 Material's badge state, kind 28 flexbox's layout params, and kinds outside 0 to 28
 * an unnamed label/count item. Their classes are not in the tree and nothing in the app builds
 * these kinds. This file stays out of the build (rule 3 on left-out.txt).
 */

import android.os.Parcel
import android.view.ViewGroup
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

fun ParcelCreator2.createFromParcelLibrary(parcel: Parcel): Any = when (kind) {

        0 -> {
            // validateObjectHeader reads the object header and returns the data position where
            // this object ends; the loop below stops there.
            val end = SafeParcelReader.validateObjectHeader(parcel)
            var points: ArrayList<LatLng>? = null
            // Filled in place by readList for field 3; it stays empty when that field is absent or
            // has size 0.
            var entries = arrayListOf<Any>()
            // Fields missing from the parcel keep these zero and false values, while points and
            // fixes stay null.
            var altitude = 0f
            var heading = 0
            var speed = 0
            var distance = 0f
            var lastWarned = false
            var moving = false
            var onTrip = false
            var accuracy = 0
            var fixes: ArrayList<RoutePoint>? = null
            while (parcel.dataPosition() < end) {
                // Each field starts with a header int, and toChar keeps its low 16 bits as the
                // field id. For example, a header with id 4 and any size in its high bits selects
                // the altitude case.
                val field = parcel.readInt()
                when (field.toChar()) {
                    2.toChar() -> points = SafeParcelReader.createTypedList(parcel, field, LatLng.CREATOR)
                    3.toChar() -> {
                        val loader = ParcelCreator2::class.java.classLoader
                        // readSize reads the field's length and leaves the position at the start
                        // of its data, which is recorded as listEnd.
                        val size = SafeParcelReader.readSize(parcel, field)
                        val listEnd = parcel.dataPosition()
                        // An empty field has nothing to read, and the position already sits at the
                        // next header.
                        if (size == 0) continue
                        parcel.readList(entries, loader)
                        // Jumps to the field's declared end whatever readList consumed, so the
                        // next header is read from the right place.
                        parcel.setDataPosition(listEnd + size)
                    }
                    4.toChar() -> altitude = SafeParcelReader.readFloat(parcel, field)
                    5.toChar() -> heading = SafeParcelReader.readInt(parcel, field)
                    6.toChar() -> speed = SafeParcelReader.readInt(parcel, field)
                    7.toChar() -> distance = SafeParcelReader.readFloat(parcel, field)
                    8.toChar() -> lastWarned = SafeParcelReader.readBoolean(parcel, field)
                    9.toChar() -> moving = SafeParcelReader.readBoolean(parcel, field)
                    10.toChar() -> onTrip = SafeParcelReader.readBoolean(parcel, field)
                    11.toChar() -> accuracy = SafeParcelReader.readInt(parcel, field)
                    12.toChar() -> fixes = SafeParcelReader.createTypedList(parcel, field, RoutePoint.CREATOR)
                    else -> SafeParcelReader.skipUnknownField(parcel, field)
                }
            }
            // Throws unless the position equals end exactly, so a field that ran past the object
            // fails instead of being misread.
            SafeParcelReader.ensureAtEnd(parcel, end)
            // Argument order follows the constructor, not the field ids; entries may be empty and
            // points or fixes null.
            RouteData(points, entries, altitude, heading, speed, distance, lastWarned, moving, onTrip, accuracy, fixes)
        }

        9 -> androidx.fragment.app.b(parcel)

        10 -> {
            // Defaults are set first. Every one of them is overwritten by the reads below, which
            // follow the writer's order.
            val badge = BadgeState(0)
            badge.alpha = 255
            badge.number = -2
            badge.maxCharacterCount = -2
            badge.maxNumber = -2
            badge.visible = true
            badge.badgeResId = parcel.readInt()
            // readSerializable gives back a boxed value or null, so an unset colour or style that
            // was written as null stays null after the cast.
            badge.backgroundColor = parcel.readSerializable() as Int?
            badge.badgeTextColor = parcel.readSerializable() as Int?
            badge.badgeTextAppearanceResId = parcel.readSerializable() as Int?
            badge.badgeWithTextTextAppearanceResId = parcel.readSerializable() as Int?
            badge.badgeShapeAppearanceResId = parcel.readSerializable() as Int?
            badge.badgeShapeAppearanceOverlayResId = parcel.readSerializable() as Int?
            badge.badgeWithTextShapeAppearanceResId = parcel.readSerializable() as Int?
            badge.alpha = parcel.readInt()
            badge.text = parcel.readString()
            badge.number = parcel.readInt()
            badge.maxCharacterCount = parcel.readInt()
            badge.maxNumber = parcel.readInt()
            badge.contentDescriptionForText = parcel.readString()
            badge.contentDescriptionNumberless = parcel.readString()
            badge.contentDescriptionQuantityStrings = parcel.readInt()
            badge.badgeGravity = parcel.readSerializable() as Int?
            badge.badgeHorizontalPadding = parcel.readSerializable() as Int?
            badge.badgeVerticalPadding = parcel.readSerializable() as Int?
            badge.horizontalOffsetWithoutText = parcel.readSerializable() as Int?
            badge.verticalOffsetWithoutText = parcel.readSerializable() as Int?
            badge.horizontalOffsetWithText = parcel.readSerializable() as Int?
            badge.verticalOffsetWithText = parcel.readSerializable() as Int?
            badge.largeFontVerticalOffsetAdjustment = parcel.readSerializable() as Int?
            badge.additionalHorizontalOffset = parcel.readSerializable() as Int?
            badge.additionalVerticalOffset = parcel.readSerializable() as Int?
            badge.visible = parcel.readSerializable() as Boolean?
            badge.numberLocale = parcel.readSerializable() as Locale?
            badge.autoAdjustToWithinGrandparentBounds = parcel.readSerializable() as Boolean?
            badge
        }

        28 -> {
            // Starts as wrap-content on both sides; the last two reads overwrite height and width.
            val params = ExtraLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Defaults first, and each is replaced by a read below; minWidth and minHeight get no
            // default and come only from the parcel.
            params.flexGrow = 0.0f
            params.flexShrink = 1.0f
            params.alignSelf = -1
            params.flexBasisPercent = -1.0f
            params.maxWidth = 16777215
            params.maxHeight = 16777215
            params.flexGrow = parcel.readFloat()
            params.flexShrink = parcel.readFloat()
            params.alignSelf = parcel.readInt()
            params.flexBasisPercent = parcel.readFloat()
            params.minWidth = parcel.readInt()
            params.minHeight = parcel.readInt()
            params.maxWidth = parcel.readInt()
            params.maxHeight = parcel.readInt()
            // wrapBefore travels as one byte, and any nonzero value reads as true.
            params.wrapBefore = parcel.readByte() != 0.toByte()
            // Margins come in bottom, left, right, top order, then height and width. Swapping any
            // two reads would shift every later value.
            params.bottomMargin = parcel.readInt()
            params.leftMargin = parcel.readInt()
            params.rightMargin = parcel.readInt()
            params.topMargin = parcel.readInt()
            params.height = parcel.readInt()
            params.width = parcel.readInt()
            params
        }

        else -> {
            // Every kind other than 0, 9, 10 and 28 lands here: a nullable label followed by an
            // int count.
            val item = ParcelItem()
            item.label = parcel.readString()
            item.count = parcel.readInt()
            item
        }
}

@Suppress("UNCHECKED_CAST")
fun ParcelCreator2.newArrayLibrary(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<RouteData>(size)
        9 -> arrayOfNulls<androidx.fragment.app.b>(size)
        10 -> arrayOfNulls<BadgeState>(size)
        28 -> arrayOfNulls<ExtraLayoutParams>(size)
        else -> arrayOfNulls<ParcelItem>(size)
} as Array<Any?>
