package unnamed

/**
 * A rating row shown as a chip that the user ticks: [itemId] and [type] name the answer to the
 * server, [text] is the chip label and [isSelected] whether it is ticked.
 */
data class RateChipItem(
    val itemId: String,
    val type: Int,
    val text: String,
    val isSelected: Boolean,
) : RateItem()
