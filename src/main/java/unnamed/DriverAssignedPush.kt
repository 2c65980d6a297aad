/*
 * Holds a push message's order ID, driver ID and driver type, and passes priority, silence,
 * callback ID and calendar to BaseMessage.
 */
package unnamed

import java.util.Calendar

class DriverAssignedPush(
    val orderId: Long,
    val driverId: String,
    val driverType: Int,
    driverName: String,
    driverSecondName: String,
    carBrend: String,
    carModel: String,
    carColor: String,
    carPlateNumber: String,
    paymentType: PaymentType,
    businessCardId: String,
    notificationTitle: String,
    notificationText: String,
    priority: Int,
    silent: Boolean,
    callbackId: String,
    calendar: Calendar?,
): BaseMessage(priority, silent, callbackId, calendar) {
    /**
     * Of the remaining constructor parameters, only the notification text is kept as a property.
     */
    val text: String = notificationText
}
