package unnamed

/**
 * Parses the replies of TaxiOrderApi's order calls. Each method applies the matching branch of
 * ResponseMapperFunction (21 to 25) to the response.
 */
class TaxiOrderResponseMapper : ResponseParser() {

    fun queryDriverPaspData(response: ApiResponse2): DriverPassportDataResponse =
        ResponseMapperFunction(this, 21).invoke(response) as DriverPassportDataResponse

    fun setTempCode(response: ApiResponse2): CodedStatusException =
        ResponseMapperFunction(this, 22).invoke(response) as CodedStatusException

    fun getUserOrderParkings(response: ApiResponse2): ParkingsResponse =
        ResponseMapperFunction(this, 23).invoke(response) as ParkingsResponse

    fun getOrderOfdTicket(response: ApiResponse2): UrlResult =
        ResponseMapperFunction(this, 24).invoke(response) as UrlResult

    fun clientNotified(response: ApiResponse2): OperationResult =
        ResponseMapperFunction(this, 25).invoke(response) as OperationResult
}
