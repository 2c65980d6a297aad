package unnamed

import java.util.Calendar

/**
 * kind, hasResolution, callbackId and scheduledAt go to BaseMessage; this class keeps five fields
 * of its own.
 */
class DriverOrderRequest(
    createdAt: Long,
    priority: Int,
    driverId: String,
    attempts: Int,
    driverName: String,
    driverSecondName: String,
    carBrend: String,
    carModel: String,
    carColor: String,
    carPlateNumber: String,
    paymentType: PayType,
    businessCardId: String,
    notificationTitle: String,
    notificationText: String,
    kind: Int,
    hasResolution: Boolean,
    callbackId: String,
    scheduledAt: Calendar
) : BaseMessage(kind, hasResolution, callbackId, scheduledAt) {

    val createdAt = createdAt

    val priority = priority

    val driverId = driverId

    val attempts = attempts

    val notificationText = notificationText

}
