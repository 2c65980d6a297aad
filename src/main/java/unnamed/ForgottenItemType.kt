package unnamed

/**
 * Whom the message dialog (PhoneCodeDialogController) writes to: the order's driver, the quality
 * service (OKK), or a report of an item forgotten in the car.
 */
enum class ForgottenItemType {
    DRIVER,
    OKK,
    FORGOTTEN,
}
