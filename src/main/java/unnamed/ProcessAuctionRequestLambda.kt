package unnamed

/**
 * Passes paymentMethod through extractDigits before calling repository.getRobotCode.
 */
private suspend fun AuthCodeManager.processAuctionRequest(paymentMethod: String, applicationType: String) = repository.getRobotCode(paymentMethod.extractDigits(), applicationType)
