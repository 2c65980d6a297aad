package unnamed

/**
 * Parses the replies of TaxiOrderApi's order calls. Each method applies the matching branch of
 * ResponseMapperFunction (21 to 25) to the response.
 */
class TaxiOrderResponseMapper : ResponseParser() {

    fun queryDriverPaspData(response: BaseResponse): DriverPassportDataResponse =
        ResponseMapperFunction(this, 21).invoke(response) as DriverPassportDataResponse

    fun setTempCode(response: BaseResponse): CodedStatusException =
        ResponseMapperFunction(this, 22).invoke(response) as CodedStatusException

    fun getUserOrderParkings(response: BaseResponse): ParkingsResponse =
        ResponseMapperFunction(this, 23).invoke(response) as ParkingsResponse

    fun getOrderOfdTicket(response: BaseResponse): UrlResult =
        ResponseMapperFunction(this, 24).invoke(response) as UrlResult

    fun clientNotified(response: BaseResponse): OperationResult =
        ResponseMapperFunction(this, 25).invoke(response) as OperationResult
}
