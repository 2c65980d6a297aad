/*
 * Rebuilds parcelled objects of many types, choosing the type by the kind number given at
 * construction. createFromParcel reads one kind's fields off the Parcel in a fixed order and
 * passes them to that type's constructor, and newArray returns an array typed for the same kind.
 * Nested objects come either through readParcelable with a class loader or through another CREATOR
 * called inline. Lists and sets are stored as a count followed by that many elements.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import java.util.Calendar

/**
 * kind is fixed for the instance's lifetime and picks the branch in both methods; a kind without a
 * branch throws instead of returning null.
 */
class ParcelCreator2(val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Each branch consumes exactly the data of its type, in the order it was written. Reading one
     * field too many or too few shifts every later read, so any change to a type's written layout
     * needs the same change here.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {

        1 -> IntParcelable(parcel.readInt())

        // Two parcelables, each loaded with DriverItem's class loader, sit around an int, followed
        // by a boolean stored as an int where any nonzero value means true.
        2 -> DriverItem(
            parcel.readParcelable(DriverItem::class.java.classLoader),
            parcel.readInt(),
            parcel.readParcelable(DriverItem::class.java.classLoader),
            parcel.readInt() != 0
        )

        3 -> {
            // text is read before number even though the constructor takes number first; the
            // locals keep the stream order separate from the argument order.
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

        // The enum is stored by constant name: a null string fails at !!, and a name with no
        // matching constant makes valueOf throw IllegalArgumentException.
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
            // Stops are count-prefixed: stopCount says how many parcelables follow, so a count of
            // zero yields an empty list and reads nothing more.
            val stops = ArrayList<AddressEntity>(stopCount)
            for (i in 0 until stopCount) {
                stops.add(parcel.readParcelable<AddressEntity>(AuctionOrderEntity::class.java.classLoader))
            }
            val paymentTypeId = parcel.readInt()
            // CREATOR.createFromParcel reads the object's fields in place, with no class name
            // ahead of them as readParcelable expects, so this part of the stream carries no type
            // header.
            val payment = HistoryOrderPayment.CREATOR.createFromParcel(parcel)
            // A nullable long is a flag int followed by the long only when the flag is nonzero: a
            // stream of 0 gives null and reads nothing further, while 1 then 42 gives 42.
            val note = if (parcel.readInt() == 0) null else parcel.readLong()
            val state = AuctionState.CREATOR.createFromParcel(parcel)
            // The remaining fields are read inside the argument list. This relies on Kotlin
            // evaluating arguments left to right, so argument order is stream order here. The
            // Calendar cast is non-null, so a null serializable throws.
            AuctionOrderEntity(
                orderNumber, serviceTypeId, serviceType, pickupAddress, stops,
                paymentTypeId, payment, note, state,
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readSerializable() as Calendar,
                run {
                    // Related offers use the same count-then-elements layout, with each offer read
                    // inline through its CREATOR.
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

        // CardType is read inline after the seventh field, between that string and the two
        // trailing booleans.
        11 -> BankCard(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(),
            CardType.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0, parcel.readInt() != 0
        )

        // If any required string is null, NullPointerException is thrown at the Card call. By then
        // both sets have been read, but the trailing CardTariff has not.
        12 -> {
            val token = parcel.readString()
            val type = CompanyCardType.CREATOR.createFromParcel(parcel)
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
            // Each set is preceded by its element count. LinkedHashSet keeps stream order and
            // drops repeats, so labels 3, 3, 5 end up as {3, 5} while all three ints are still
            // consumed.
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

        // A whole Card is read inline, then a boolean flag.
        13 -> BusinessCardItem(Card.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)

        14 -> {
            // The long is read last but passed second, after id, so these reads cannot move into
            // the argument list without changing the stream layout.
            val id = parcel.readInt()
            val title = parcel.readString()
            val text = parcel.readString()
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

        // Two count-prefixed sets follow the five scalars: first ints, then parcelables loaded
        // with AllowedCard's class loader.
        18 -> {
            val id = parcel.readString()
            val priority = parcel.readInt()
            val label = parcel.readString()
            val flags = parcel.readLong()
            val options = parcel.readInt()
            val firstCount = parcel.readInt()
            val firstGroup = LinkedHashSet<Int>(firstCount)
            for (i in 0 until firstCount) firstGroup.add(parcel.readInt())
            val secondCount = parcel.readInt()
            val secondGroup = LinkedHashSet<Parcelable>(secondCount)
            for (i in 0 until secondCount) secondGroup.add(parcel.readParcelable<Parcelable>(AllowedCard::class.java.classLoader))
            AllowedCard(id, priority, label, flags, options, firstGroup, secondGroup)
        }

        19 -> DemandType.valueOf(parcel.readString()!!)

        20 -> {
            // The locals are read in the same order as the constructor's parameters, so the values
            // pass straight through.
            val bankCode = parcel.readLong()
            val minorUnits = parcel.readInt()
            val symbol = parcel.readString()
            val type = parcel.readParcelable<PaymentType>(AccelerationPaymentOffer::class.java.classLoader)
            val decimals = parcel.readInt()
            val currencyCode = parcel.readInt()
            val sortOrder = parcel.readInt()
            AccelerationPaymentOffer(bankCode, minorUnits, symbol, type, decimals, currencyCode, sortOrder)
        }

        21 -> {
            // current is required and fails at !! when the first point is null, while previous may
            // stay null.
            val from = parcel.readParcelable<GeoPoint2>(DriverLocation::class.java.classLoader)
            val to = parcel.readParcelable<GeoPoint2>(DriverLocation::class.java.classLoader)
            // Both points come before the float in the stream, as writeToParcel writes them.
            DriverLocation(current = from!!, previous = to, rotation = parcel.readFloat())
        }

        // Both Calendar casts are nullable, so a null serializable is accepted here, unlike in
        // kind 7.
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
            // hasList guards the list: when it is false, no count is read and extras stays null.
            // An empty list (flag 1, count 0) therefore stays distinct from a missing one (flag
            // 0).
            val hasList = parcel.readInt() != 0
            var extras: ArrayList<Parcelable>? = null
            if (hasList) {
                val count = parcel.readInt()
                extras = ArrayList(count)
                for (i in 0 until count)
                    extras.add(parcel.readParcelable<Parcelable>(EtaInfo::class.java.classLoader))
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

        25 -> SelectedPayments(
            parcel.readParcelable(SelectedPayments::class.java.classLoader),
            parcel.readParcelable(SelectedPayments::class.java.classLoader),
            parcel.readInt()
        )

        26 -> {
            val brand = parcel.readString()
            val code = parcel.readString()
            var count = parcel.readInt()
            // put overwrites an existing key, so with count 2 and pairs (5, 1), (5, 3) the map
            // ends as {5: 3}. The loop counts down and is skipped when count is 0.
            val mapping = SparseIntArray(count)
            while (count != 0) {
                mapping.put(parcel.readInt(), parcel.readInt())  // key, then value
                --count
            }
            FamilyMember(brand!!, code!!, mapping, parcel.readInt() != 0)
        }

        // The count-prefixed address list and int set come first. A null payment type, a null
        // ninth argument or a missing DriverHelpType name throws during the read.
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

        // Kinds 0 (Play services maps polygon options), 9 (androidx.fragment state), 10 (Material
        // badge state), 28 (flexbox layout params) and kinds outside 0 to 28 are library internals,
        // in ParcelCreator2Internals.kt.
        else -> throw UnsupportedOperationException("ParcelCreator2($kind)")
    }

    /**
     * Returns an array whose runtime element type matches the kind, covering the same kinds as
     * createFromParcel. The unchecked cast keeps that runtime type, so storing an object of
     * another class into the result throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        1 -> arrayOfNulls<IntParcelable>(size)
        2 -> arrayOfNulls<DriverItem>(size)
        3 -> arrayOfNulls<ParcelableEntry>(size)
        4 -> arrayOfNulls<AddressDetails>(size)
        5 -> arrayOfNulls<AddressKind>(size)
        6 -> arrayOfNulls<DisplayTiming>(size)
        7 -> arrayOfNulls<AuctionOrderEntity>(size)
        8 -> arrayOfNulls<SavedBooleanState>(size)
        11 -> arrayOfNulls<BankCard>(size)
        12 -> arrayOfNulls<Card>(size)
        13 -> arrayOfNulls<BusinessCardItem>(size)
        14 -> arrayOfNulls<NotificationItem>(size)
        15 -> arrayOfNulls<PlaceSummary>(size)
        16 -> arrayOfNulls<IdCountPair>(size)
        17 -> arrayOfNulls<Country>(size)
        18 -> arrayOfNulls<AllowedCard>(size)
        19 -> arrayOfNulls<DemandType>(size)
        20 -> arrayOfNulls<AccelerationPaymentOffer>(size)
        21 -> arrayOfNulls<DriverLocation>(size)
        22 -> arrayOfNulls<PassportData>(size)
        23 -> arrayOfNulls<EtaInfo>(size)
        24 -> arrayOfNulls<PaymentSchedule>(size)
        25 -> arrayOfNulls<SelectedPayments>(size)
        26 -> arrayOfNulls<FamilyMember>(size)
        27 -> arrayOfNulls<FavoriteTemplate>(size)
        else -> throw UnsupportedOperationException("ParcelCreator2($kind)")
    } as Array<Any?>
}
