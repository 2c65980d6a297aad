/*
 * Carries an order push's order, city, driver, text and duration, and passes the message fields on
 * to BaseMessage.
 */
package unnamed

import java.util.Calendar

class OrderInfoPush(
    val orderId: Long,

    val cityId: Int,

    val driverId: String,

    val text: String,

    val duration: Long,

    messageId: Int,

    seen: Boolean,

    callbackId: String,

    calendar: Calendar?
) : BaseMessage(messageId, seen, callbackId, calendar)
