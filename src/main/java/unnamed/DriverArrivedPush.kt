/*
 * Carries a driver-arrived push: order, city, driver id, driver type and text stay as properties,
 * four values pass to BaseMessage, and the remaining arguments are not kept.
 */
package unnamed

import java.util.Calendar

class DriverArrivedPush(
    val orderId: Long,
    val cityId: Int,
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
    val text: String,
    kind: Int,
    hasResolution: Boolean,
    callbackId: String,
    scheduledAt: Calendar?
) : BaseMessage(kind, hasResolution, callbackId, scheduledAt) {
}
