package unnamed

/**
 * What the driver card (DriverCardView) asks of the screen it sits on; MultiPurposeHandler is it
 * for the order details (kind 3) and the radar. runPrimaryAction opens the driver's details;
 * startPresenterJob loads the order's data again after a connection error.
 */
interface DriverCardListener {
    fun runPrimaryAction()

    fun startPresenterJob()
}
