package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import android.view.ViewGroup
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Locale

/**
 * One creator serves many types, picked by kind. For each kind, createFromParcel and newArray must
 * name the same type, and every branch must read in exactly the order the matching writer wrote.
 */
class ParcelCreator2(val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any = when (kind) {

        0 -> {
            // Length-prefixed, tagged-field layout. The loop stops at end, so fields can arrive in
            // any order and absent ones keep the defaults below.
            val end = SafeParcelReader.validateObjectHeader(parcel)
            var points: ArrayList<LatLng>? = null
            var entries = arrayListOf<Any>()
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
                val field = parcel.readInt()
                // toChar keeps only the low 16 bits of the header word. Those bits are the field
                // id; the rest carries size information used by the ParcelUtils readers.
                when (field.toChar()) {
                    2.toChar() -> points = SafeParcelReader.createTypedList(parcel, field, LatLng.CREATOR)
                    3.toChar() -> {
                        val loader = ParcelCreator2::class.java.classLoader
                        val size = SafeParcelReader.readSize(parcel, field)
                        val listEnd = parcel.dataPosition()
                        // An empty list field leaves entries as the empty list created above, not
                        // null.
                        if (size == 0) continue
                        parcel.readList(entries, loader)
                        // Jumping to listEnd + size puts the cursor exactly at the field's end,
                        // whatever readList consumed.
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
            // Throws if the loop overran end, so a malformed size cannot silently shift the
            // following data.
            SafeParcelReader.ensureAtEnd(parcel, end)
            RouteData(points, entries, altitude, heading, speed, distance, lastWarned, moving, onTrip, accuracy, fixes)
        }

        1 -> IntParcelable(parcel.readInt())

        2 -> DriverItem(
            parcel.readParcelable(DriverItem::class.java.classLoader),
            parcel.readInt(),
            parcel.readParcelable(DriverItem::class.java.classLoader),
            parcel.readInt() != 0
        )

        3 -> {
            // The string is read before the int even though the constructor takes the int first.
            // The read order follows the writer, not the argument order.
            val text = parcel.readString()
            val number = parcel.readInt()
            ParcelableEntry(
                number,
                text,
                parcel.readString(),
                parcel.readString()
            )
        }

        4 -> AddressDetails(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString()
        )

        // A null string fails on !!, and a name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        5 -> AddressKind.valueOf(parcel.readString()!!)

        6 -> DisplayTiming(
            DisplayDuration.valueOf(parcel.readString()!!),
            parcel.readLong(), parcel.readLong(), parcel.readLong()
        )

        7 -> {
            val orderNumber = parcel.readString()
            val serviceTypeId = parcel.readInt()
            val serviceType = parcel.readParcelable<ServiceType>(AuctionOrderEntity::class.java.classLoader)
            val pickupAddress = parcel.readParcelable<AddressEntity>(AuctionOrderEntity::class.java.classLoader)
            val stopCount = parcel.readInt()
            // The count prefix is also the capacity, so a negative count throws here instead of
            // yielding an empty list.
            val stops = ArrayList<AddressEntity?>(stopCount)
            for (i in 0 until stopCount) {
                stops.add(parcel.readParcelable<AddressEntity>(AuctionOrderEntity::class.java.classLoader))
            }
            val paymentTypeId = parcel.readInt()
            val payment = HistoryOrderPayment.CREATOR.createFromParcel(parcel)
            // An int flag of 0 marks a null value; any other flag is followed by the long.
            val note = if (parcel.readInt() == 0) null else parcel.readLong()
            val state = AuctionState.CREATOR.createFromParcel(parcel)
            AuctionOrderEntity(
                orderNumber, serviceTypeId, serviceType, pickupAddress, stops,
                paymentTypeId, payment, note, state,
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readSerializable() as Calendar?,
                run {
                    val relatedCount = parcel.readInt()
                    ArrayList<AuctionOfferEntity>(relatedCount).apply {
                        for (i in 0 until relatedCount) add(AuctionOfferEntity.CREATOR.createFromParcel(parcel))
                    }
                },
                DeliveryHelp.CREATOR.createFromParcel(parcel),
                OptionsSelection.CREATOR.createFromParcel(parcel),
                parcel.readParcelable<AddressSuggestion>(AuctionOrderEntity::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        8 -> SavedBooleanState(parcel.readParcelable(SavedBooleanState::class.java.classLoader), parcel.readInt() != 0)

        9 -> androidx.fragment.app.b(parcel)

        10 -> {
            val badge = BadgeState(0)
            badge.alpha = 255
            badge.number = -2
            badge.maxCharacterCount = -2
            badge.maxNumber = -2
            badge.visible = true
            badge.badgeResId = parcel.readInt()
            // Nullable values go through readSerializable so that null survives the round trip,
            // which a plain readInt could not express.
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

        11 -> BankCard(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(),
            CardType.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0, parcel.readInt() != 0
        )

        12 -> {
            val token = parcel.readString()
            val type = CardType2.CREATOR.createFromParcel(parcel)
            val status = parcel.readString()
            val area = parcel.readString()
            val postal = parcel.readString()
            val country = parcel.readString()
            val expiryMonth = parcel.readInt()
            val expiryYear = parcel.readInt()
            val needsCvv = parcel.readInt() != 0
            val cvv = parcel.readInt()
            val issuerId = parcel.readInt()
            val flag = parcel.readInt()
            val value = parcel.readFloat()
            val number = parcel.readString()
            val verified = parcel.readInt() != 0
            val cardholder = parcel.readString()
            val blocked = parcel.readInt() != 0
            val addedAt = parcel.readLong()
            val paymentForIndex = parcel.readInt()
            // A set collapses duplicates, so it may end up smaller than the count. All count
            // entries are still read, which keeps the cursor aligned.
            val paymentGroup = LinkedHashSet<ServiceType>(paymentForIndex)
            for (i in 0 until paymentForIndex) paymentGroup.add(parcel.readParcelable(ServiceType::class.java.classLoader)!!)
            val labelIndex = parcel.readInt()
            val labels = LinkedHashSet<Int>(labelIndex)
            for (i in 0 until labelIndex) labels.add(parcel.readInt())
            Card(
                token!!, type, status!!, area!!, postal!!, country!!,
                expiryMonth, expiryYear, needsCvv, cvv, issuerId, flag, value,
                number!!, verified, cardholder!!, blocked, addedAt,
                paymentGroup, labels, parcel.readParcelable(CardTariff::class.java.classLoader)
            )
        }

        13 -> BusinessCardItem(Card.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)

        14 -> {
            val id = parcel.readInt()
            val title = parcel.readString()
            val text = parcel.readString()
            // The long is read after both strings but passed second. Reordering the reads to match
            // the arguments would break decoding.
            NotificationItem(id, parcel.readLong(), title, text)
        }

        15 -> PlaceSummary(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readParcelable<GeoPoint2>(PlaceSummary::class.java.classLoader)
        )

        16 -> IdCountPair(parcel.readInt(), parcel.readInt())

        17 -> Country(
            parcel.readInt(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt()
        )

        18 -> {
            val id = parcel.readString()
            val priority = parcel.readInt()
            val label = parcel.readString()
            val flags = parcel.readLong()
            val options = parcel.readInt()
            val firstCount = parcel.readInt()
            val firstGroup = LinkedHashSet<Int>(firstCount)
            // Duplicate ints collapse in the set. The loop still consumes firstCount ints before
            // secondCount is read.
            for (i in 0 until firstCount) firstGroup.add(parcel.readInt())
            val secondCount = parcel.readInt()
            val secondGroup = LinkedHashSet<AllowedCard?>(secondCount)
            for (i in 0 until secondCount) secondGroup.add(parcel.readParcelable(AllowedCard::class.java.classLoader))
            AllowedCard(id, priority, label, flags, options, firstGroup, secondGroup)
        }

        19 -> DemandType.valueOf(parcel.readString()!!)

        20 -> {
            val bankCode = parcel.readLong()
            val minorUnits = parcel.readInt()
            val symbol = parcel.readString()
            val type = parcel.readParcelable<PaymentType>(Address2::class.java.classLoader)
            val decimals = parcel.readInt()
            val currencyCode = parcel.readInt()
            val sortOrder = parcel.readInt()
            Address2(bankCode, minorUnits, symbol, type, decimals, currencyCode, sortOrder)
        }

        21 -> {
            val from = parcel.readParcelable<GeoPoint2>(DriverLocation::class.java.classLoader)
            val to = parcel.readParcelable<GeoPoint2>(DriverLocation::class.java.classLoader)
            // Both points come before the float in the stream, as writeToParcel writes them.
            DriverLocation(current = from!!, previous = to, rotation = parcel.readFloat())
        }

        22 -> PassportData(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readSerializable() as Calendar?,
            parcel.readString(), parcel.readString(), parcel.readSerializable() as Calendar?,
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        23 -> {
            val value = parcel.readInt()
            val level = parcel.readDouble()
            val currency = parcel.readInt()
            val flag = parcel.readInt() != 0
            val hasList = parcel.readInt() != 0
            var extras: ArrayList<EtaInfo?>? = null
            // The presence flag separates a null list (flag 0) from an empty one (flag set, count
            // 0).
            if (hasList) {
                val count = parcel.readInt()
                extras = ArrayList(count)
                for (i in 0 until count)
                    extras.add(parcel.readParcelable(EtaInfo::class.java.classLoader))
            }
            EtaInfo(value, level, currency, flag, extras)
        }

        24 -> PaymentSchedule(
            parcel.readParcelable(PaymentSchedule::class.java.classLoader),
            parcel.readParcelable(PaymentSchedule::class.java.classLoader),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0
        )

        25 -> PaymentInfo2(
            parcel.readParcelable(PaymentInfo2::class.java.classLoader),
            parcel.readParcelable(PaymentInfo2::class.java.classLoader),
            parcel.readInt()
        )

        26 -> {
            val brand = parcel.readString()
            val code = parcel.readString()
            var count = parcel.readInt()
            val mapping = SparseIntArray(count)
            while (count != 0) {
                mapping.put(parcel.readInt(), parcel.readInt())  // key, then value
                --count
            }
            FamilyMember(brand!!, code!!, mapping, parcel.readInt() != 0)
        }

        27 -> {
            val id = parcel.readString()
            val typeCount = parcel.readInt()
            val types = ArrayList<AddressEntity>(typeCount)
            for (i in 0 until typeCount) types.add(parcel.readParcelable(FavoriteTemplate::class.java.classLoader)!!)
            val historyCount = parcel.readInt()
            val history = LinkedHashSet<Int>(historyCount)
            for (i in 0 until historyCount) history.add(parcel.readInt())
            FavoriteTemplate(
                id,
                types,
                history,
                parcel.readInt(),
                parcel.readParcelable<PaymentType>(FavoriteTemplate::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(FavoriteTemplate::class.java.classLoader),
                parcel.readParcelable(FavoriteTemplate::class.java.classLoader)!!,
                parcel.readInt(),
                DriverHelpType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        28 -> {
            // These are only starting values. Every one set here is overwritten by the reads that
            // follow.
            val params = ExtraLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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
            // wrapBefore was written as a single byte, not an int. Reading it with readInt would
            // misalign all later fields.
            params.wrapBefore = parcel.readByte() != 0.toByte()
            // Margins come in the order bottom, left, right, top, followed by height before width.
            // This order must mirror the writer.
            params.bottomMargin = parcel.readInt()
            params.leftMargin = parcel.readInt()
            params.rightMargin = parcel.readInt()
            params.topMargin = parcel.readInt()
            params.height = parcel.readInt()
            params.width = parcel.readInt()
            params
        }

        else -> {
            // Any kind outside 0 to 28 falls back to ParcelItem. newArray uses the same fallback.
            val item = ParcelItem()
            item.label = parcel.readString()
            item.count = parcel.readInt()
            item
        }
    }

    /**
     * The branches build arrays with different element types, so the result is cast to
     * Array<Any?>. Each kind must keep the same type here as in createFromParcel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<RouteData>(size)
        1 -> arrayOfNulls<IntParcelable>(size)
        2 -> arrayOfNulls<DriverItem>(size)
        3 -> arrayOfNulls<ParcelableEntry>(size)
        4 -> arrayOfNulls<AddressDetails>(size)
        5 -> arrayOfNulls<AddressKind>(size)
        6 -> arrayOfNulls<DisplayTiming>(size)
        7 -> arrayOfNulls<AuctionOrderEntity>(size)
        8 -> arrayOfNulls<SavedBooleanState>(size)
        9 -> arrayOfNulls<androidx.fragment.app.b>(size)
        10 -> arrayOfNulls<BadgeState>(size)
        11 -> arrayOfNulls<BankCard>(size)
        12 -> arrayOfNulls<Card>(size)
        13 -> arrayOfNulls<BusinessCardItem>(size)
        14 -> arrayOfNulls<NotificationItem>(size)
        15 -> arrayOfNulls<PlaceSummary>(size)
        16 -> arrayOfNulls<IdCountPair>(size)
        17 -> arrayOfNulls<Country>(size)
        18 -> arrayOfNulls<AllowedCard>(size)
        19 -> arrayOfNulls<DemandType>(size)
        20 -> arrayOfNulls<Address2>(size)
        21 -> arrayOfNulls<DriverLocation>(size)
        22 -> arrayOfNulls<PassportData>(size)
        23 -> arrayOfNulls<EtaInfo>(size)
        24 -> arrayOfNulls<PaymentSchedule>(size)
        25 -> arrayOfNulls<PaymentInfo2>(size)
        26 -> arrayOfNulls<FamilyMember>(size)
        27 -> arrayOfNulls<FavoriteTemplate>(size)
        28 -> arrayOfNulls<ExtraLayoutParams>(size)
        else -> arrayOfNulls<ParcelItem>(size)
    } as Array<Any?>
}
