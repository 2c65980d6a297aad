package unnamed

/**
 * Parses the replies of the driver black list calls (NetworkDriverRepository): ResponseMapper4's
 * kinds 23 to 26 with this receiver.
 */
class ApiMapper : ResponseParser() {

    /** add_user_driver_bl, which answers with its status only. */
    fun toDriver(response: BaseResponse): OperationResult = ResponseMapper4(this, 23).invoke(response) as OperationResult

    /** get_user_driver_bl: the blocked drivers and whether the black list is on. */
    fun toUserDriversBl(response: BaseResponse): DriversStatusItem = ResponseMapper4(this, 24).invoke(response) as DriversStatusItem

    /** set_user_driver_bl, which answers with its status only. */
    fun toEnabled(response: BaseResponse): OperationResult = ResponseMapper4(this, 25).invoke(response) as OperationResult
}
