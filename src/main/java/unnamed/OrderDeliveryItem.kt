package unnamed

/**
 * One route point on the courier-delivery sheet: the address and the recipient's contact data.
 * isDetailed shows the flat, intercom and floor fields (door-to-door option selected).
 */
data class OrderDeliveryItem(
    val isDetailed: Boolean,
    val isStart: Boolean,
    val number: Int,
    val title: String,
    val subtitle: String,
    val phone: String?,
    val intercom: String,
    val flatOrOffice: String,
    val floor: String,
    val comment: String,
    val contactsError: Boolean = false,
)
