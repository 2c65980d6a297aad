/*
 * Forwards paymentMethod.extractDigits() and applicationType to repository.getRobotCode.
 */
package unnamed

internal suspend fun AuthInteractor.processAuctionRequest(paymentMethod: String, applicationType: String) = repository.getRobotCode(paymentMethod.extractDigits(), applicationType)
