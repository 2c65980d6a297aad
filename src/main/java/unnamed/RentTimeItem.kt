/*
 * Carousel row model for choosing rent time, with equality, hash and text built by hand from a
 * subset of its fields.
 */
package unnamed

class RentTimeItem(
    val subtitle: String?,
    val rentTimeText: String,
    val isRentTimeTextVisible: Boolean,
    val isIncButtonEnabled: Boolean,
    val isDecButtonEnabled: Boolean,
    val isItemEnabled: Boolean,
) : OrderSettingsItem() {
    override val itemType: CarouselItemType get() = CarouselItemType.RENT_TIME

    /**
     * Equal when the hashed properties match. isRentTimeTextVisible and isItemEnabled are not
     * hashed, so they do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is RentTimeItem && subtitle == other.subtitle && rentTimeText == other.rentTimeText &&
            isIncButtonEnabled == other.isIncButtonEnabled && isDecButtonEnabled == other.isDecButtonEnabled
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the values Java's Boolean.hashCode gives for true and false, so each
        // flag adds a fixed term.
        var result = 38347 + if (isIncButtonEnabled) 1231 else 1237
        result = result * 31 + if (isDecButtonEnabled) 1231 else 1237
        // The type is the same for every instance, so this term never tells two items apart.
        result = result * 31 + CarouselItemType.RENT_TIME.hashCode()
        result = result * 31 + (subtitle?.hashCode() ?: 0)
        result = result * 31 + rentTimeText.hashCode()
        return result
    }

    override fun toString(): String {
        // isProgressVisible has no backing property and is always printed as false.
        return "RentTime(itemType=${CarouselItemType.RENT_TIME}, subtitle=${subtitle}, rentTimeText=${rentTimeText}, " +
                "isRentTimeTextVisible=${isRentTimeTextVisible}, isProgressVisible=false, " +
                "isIncButtonEnabled=${isIncButtonEnabled}, isDecButtonEnabled=${isDecButtonEnabled}, " +
                "isItemEnabled=${isItemEnabled})"
    }
}
