/*
 * Holds one address together with its distance, coordinates, type tags, street details and
 * optional favourite and delivery data, and makes its display text. `title` and `formatAddress`
 * build text from `details` depending on `spec` and the place-type check in `isPlaceType`.
 * `equals` and `hashCode` are written by hand over the same subset of fields. Parcel support
 * writes fields in a fixed order, and `CREATOR` must read them back in exactly that order, with a
 * 0/1 presence flag before each nullable non-string value.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Being a data class still gives `copy` and `componentN`, but `equals`, `hashCode` and `toString`
 * are overridden below, so adding a constructor field means updating those and both parcel methods
 * by hand.
 */
data class AddressEntity(
    val distKm: Double,
    val location: GeoPoint2,
    val itemType: AddressType,
    val itemSubType: String,
    val details: AddressDetails,
    val dopDetails: AddressDetails?,
    val itemId: String?,
    val user: String?,
    val idType: String?,
    val buildingId: String? = null,
    val buildingUser: String? = null,
    val rate: Long,
    val dbZone: String?,
    val source: AddressSource,
    val spec: AddressSpec = AddressSpec.NOT_SPECIFIED,
    val favoriteAddressType: FavoriteAddressType = FavoriteAddressType.UNKNOWN,
    val favoriteAddressId: Long = -1L,
    val destinationId: Int? = null,
    val note: String? = null,
    val additionalDetails: Map<String, String>? = null,
    val deliveryData: AddressDeliveryData? = null
) : Parcelable {

    /**
     * Returns null for TELL_TO_DRIVER. A non-empty name that passes the place-type check with
     * false (so a FAVORITE spec also counts) yields `info` for POI, even if `info` is empty. For
     * other place types it yields the module-formatted street, house and entrance when the street
     * is set. Otherwise it falls back to `parent`, then `info`. For example, a SUBWAY with an
     * empty street and a non-empty `parent` returns `parent`.
     */
    val title: String?
        get() {
            val module = AppModule.variantOne
            if (spec == AddressSpec.TELL_TO_DRIVER) return null
            details.run {
                val name = name
                val city = parent
                val address = highway
                val info = info
                if (name.isNotEmpty() && isPlaceType(false)) {
                    when (itemType) {
                        AddressType.POI -> return info
                        else -> {
                            if (address.isNotEmpty()) {
                                return module.formatAddress(
                                    address,
                                    house,
                                    enter
                                )
                            }
                        }
                    }
                }
                if (city.isNotEmpty()) return city
                if (info.isNotEmpty()) return info
            }
            return null
        }

    /**
     * TELL_TO_DRIVER returns the raw name and CURRENT_GPS_LOCATION returns null. A named place
     * returns its name. Otherwise the street, or the name when there is no street, gets the house
     * and entrance appended. The entrance is only added when a house is present and `wholeFormat`
     * is false. With a module, formatting is delegated, and `wholeFormat` passes an empty
     * entrance.
     */
    fun formatAddress(
        allowIgnorePlaceType: Boolean = true,
        wholeFormat: Boolean = false,
        module: AppModule? = null
    ): String? {
        val addressDetails = details
        if (spec == AddressSpec.TELL_TO_DRIVER) return addressDetails.name
        if (spec == AddressSpec.CURRENT_GPS_LOCATION) return null
        addressDetails.run {
            var name = name
            val house = house
            val highway = highway
            if (name.isNotEmpty() && isPlaceType(allowIgnorePlaceType)) return name
            // The street wins over the name here, because a non-empty name reaching this line did
            // not pass the place-type check.
            name = if (highway.isNotEmpty()) highway else if (name.isNotEmpty()) name else ""
            if (name.isNotEmpty()) {
                if (module != null) {
                    return module.formatAddress(name, house, if (wholeFormat) "" else enter)
                }
                if (wholeFormat) {
                    if (house.isNotEmpty()) {
                        name = GeneralHelpers.joinThree(name, " ", house)
                    }
                } else {
                    val houseNumber = house
                    val entrance = enter
                    var suffix = ""
                    if (houseNumber.isNotEmpty()) {
                        // `suffix` is still empty at this point, so it becomes just the house.
                        // With house "5" and no entrance, the suffix stays "5" and the ", "
                        // separator is never used.
                        suffix = suffix + house
                        if (entrance.isNotEmpty()) suffix = GeneralHelpers.joinThree(suffix, ", ", entrance)
                    }
                    if (suffix.isNotEmpty()) name = GeneralHelpers.joinThree(name, " ", suffix)
                }
                return name
            }
        }
        return null
    }

    /** The saved kind (home, job) under the name the pickup panel reads it by. */
    val favoriteType: FavoriteAddressType get() = favoriteAddressType

    /** FAVORITE for a saved favourite address (one with an id), otherwise null. */
    val kind: AddressKind? get() = if (favoriteAddressId != -1L) AddressKind.FAVORITE else null

    /**
     * A single NaN coordinate does not count as missing; both must be NaN, or the point must equal
     * `ORIGIN`.
     */
    fun hasNoLocation(): Boolean {
        val point = location
        return point == GeoPoint2.ORIGIN || (point.latitude.isNaN() && point.longitude.isNaN())
    }

    /**
     * True when the street and house strings both match, regardless of distance; two entities with
     * empty street and house match this way. Otherwise true when the raw distance divided by 1000
     * is under 0.1, that is, when the raw value is below 100.
     */
    fun isSameLocation(other: AddressEntity?): Boolean {
        if (other == null) return false
        val main = other
        val otherDetails = main.details
        val ownDetails = details
        return (ownDetails.highway == otherDetails.highway && ownDetails.house == otherDetails.house) || (GeoUtils.distanceMetersRaw(
            location.latitude,
            location.longitude,
            main.location.latitude,
            main.location.longitude
        ) / 1000.0) < 0.1
    }

    /**
     * POI, API and SUBWAY always count. A FAVORITE spec counts only when `allowIgnorePlaceType` is
     * false, as `title` passes it; `formatAddress` defaults it to true.
     */
    fun isPlaceType(allowIgnorePlaceType: Boolean): Boolean {
        return itemType in arrayOf(
            AddressType.POI,
            AddressType.API,
            AddressType.SUBWAY
        ) || (!allowIgnorePlaceType && spec == AddressSpec.FAVORITE)
    }

    /**
     * Mixes exactly the fields that `equals` compares, so equal entities hash alike. Adding a
     * field to one of the two methods without the other would break hashed collections.
     */
    override fun hashCode(): Int {
        var result = 31 + distKm.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + itemType.hashCode()
        result = CommonUtils.hashCombine(31 * result, 31, itemSubType)
        result += details.hashCode()
        result = 31 * result + (dopDetails?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (buildingId?.hashCode() ?: 0)
        result = 31 * result + rate.hashCode()
        result = 31 * result + (dbZone?.hashCode() ?: 0)
        result = 31 * result + spec.hashCode()
        result = 31 * result + favoriteAddressType.hashCode()
        result = 31 * result + (destinationId ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (additionalDetails?.hashCode() ?: 0)
        result = 31 * result + (deliveryData?.hashCode() ?: 0)
        return result
    }

    /**
     * Because `compareTo` is used on `distKm`, two NaN distances are equal and 0.0 differs from
     * -0.0, which agrees with how `Double.hashCode` treats them.
     */
    override fun equals(other: Any?): Boolean {
        // Equality compares the fields of hashCode. Those left out of it (user, idType,
        // buildingUser, source, favoriteAddressId) never affect whether two entities are equal.
        if (this === other) return true
        return other is AddressEntity &&
                distKm.compareTo(other.distKm) == 0 &&
                location == other.location &&
                itemType == other.itemType &&
                itemSubType == other.itemSubType &&
                details == other.details &&
                dopDetails == other.dopDetails &&
                itemId == other.itemId &&
                buildingId == other.buildingId &&
                rate == other.rate &&
                dbZone == other.dbZone &&
                spec == other.spec &&
                favoriteAddressType == other.favoriteAddressType &&
                destinationId == other.destinationId &&
                note == other.note &&
                additionalDetails == other.additionalDetails &&
                deliveryData == other.deliveryData
    }

    override fun toString(): String {
        return "AddressEntity(" +
                "distKm=$distKm, " +
                "location=$location, " +
                "itemType=$itemType, " +
                "itemSubType=$itemSubType, " +
                "details=$details, " +
                "dopDetails=$dopDetails, " +
                "itemId=$itemId, " +
                "user=$user, " +
                "idType=$idType, " +
                "buildingId=$buildingId, " +
                "buildingUser=$buildingUser, " +
                "rate=$rate, " +
                "dbZone=$dbZone, " +
                "source=$source, " +
                "spec=$spec, " +
                "favoriteAddressType=$favoriteAddressType, " +
                "favoriteAddressId=$favoriteAddressId, " +
                "destinationId=$destinationId, " +
                "note=$note, " +
                "additionalDetails=$additionalDetails, " +
                "deliveryData=$deliveryData" +
                ")"
    }

    /**
     * Zero means no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are written by name and read back with `enumValueOf`. Nullable strings go straight
     * through `writeString`, which carries the null. Nullable objects, `destinationId` and the map
     * get a 0/1 flag first. Any reordering here must be matched in `CREATOR`.
     */
    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeDouble(distKm)
        dest.writeParcelable(location, i)
        dest.writeString(itemType.name)
        dest.writeString(itemSubType)
        details.writeToParcel(dest, i)
        if (dopDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dopDetails.writeToParcel(dest, i)
        }
        dest.writeString(itemId)
        dest.writeString(user)
        dest.writeString(idType)
        dest.writeString(buildingId)
        dest.writeString(buildingUser)
        dest.writeLong(rate)
        dest.writeString(dbZone)
        dest.writeString(source.name)
        dest.writeString(spec.name)
        dest.writeString(favoriteAddressType.name)
        dest.writeLong(favoriteAddressId)
        if (destinationId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(destinationId)
        }
        dest.writeString(note)
        if (additionalDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count goes first so the reader knows how many key/value pairs follow.
            dest.writeInt(additionalDetails.size)
            for ((key, value) in additionalDetails) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        if (deliveryData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            deliveryData.writeToParcel(dest, i)
        }
    }

    companion object {

        /**
         * Reads fields in the order `writeToParcel` wrote them. `!!` on the required values throws
         * if a null is read. `enumValueOf` throws `IllegalArgumentException` for a name that has
         * no matching constant.
         */
        @JvmField
        val CREATOR =
            ParcelCreator<AddressEntity> {
                AddressEntity(
                    it.readDouble(),
                    it.readParcelable<GeoPoint2>(GeoPoint2::class.java.classLoader)!!,
                    enumValueOf<AddressType>(it.readString()!!),
                    it.readString()!!,
                    AddressDetails.CREATOR.createFromParcel(it),
                    if (it.readInt() == 0) {
                        null
                    } else {
                        AddressDetails.CREATOR.createFromParcel(it)
                    },
                    it.readString(),
                    it.readString(),
                    it.readString(),
                    it.readString(),
                    it.readString(),
                    it.readLong(),
                    it.readString(),
                    enumValueOf<AddressSource>(it.readString()!!),
                    enumValueOf<AddressSpec>(it.readString()!!),
                    enumValueOf<FavoriteAddressType>(it.readString()!!),
                    it.readLong(),
                    if (it.readInt() == 0) {
                        null
                    } else {
                        it.readInt()
                    },
                    it.readString(),
                    if (it.readInt() == 0) {
                        null
                    } else {
                        val mapElements = it.readInt()
                        // `LinkedHashMap` keeps the pairs in the order they were written, and it
                        // is pre-sized from the stored count.
                        val map = LinkedHashMap<String, String>(mapElements)
                        var i = 0
                        while (i < mapElements) {
                            // Kotlin evaluates the index before the assigned value, so the key is
                            // read before its value, matching the write order.
                            map[it.readString()!!] = it.readString()!!
                            i += 1
                        }
                        map
                    },
                    if (it.readInt() == 0) {
                        null
                    } else {
                        AddressDeliveryData.CREATOR.createFromParcel(it)
                    }
                )
            }
    }
}
