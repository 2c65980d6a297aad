/*
 * A driver message event whose toString shows only driverId and messageId.
 */
package unnamed

class NewDriverMessage(
    val driverId: Long,
    val messageId: Int,
    val timestamp: Long,
    val data: String
) : EventHolder() {

    override fun toString(): String {
        return "NewDriverMessage($driverId, $messageId)"
    }

}
