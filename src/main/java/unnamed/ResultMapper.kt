/*
 * Maps a network response for an address search into a result, with the parsing chosen by variant.
 * Variant 0 and any unknown value return the query builder's search-response parsing. Variant 1
 * builds a CarStatusResult from the JSON body, its first parsed address and an optional coast
 * point.
 */
package unnamed

import org.json.JSONObject

class ResultMapper(
    private val addressSearch: AddressSearchApi,
    private val point: GeoPoint2,
    private val variant: Int,
) : Function1<NetworkResponse, Any?> {
    override fun invoke(response: NetworkResponse): Any? {
        return when (this.variant) {
            0 -> {
                addressSearch.queryBuilder.parseSearchResponse(response, point)
            }

            1 -> {
                val apiClient = addressSearch.queryBuilder
                // Variant 1 returns an ERROR result with the parsed error when the response is not
                // a success, when its data is null, or when no address parses from it.
                val successResponse = response as? SuccessResponse
                    ?: return CarStatusResult(ResultStatus.ERROR, ResponseParser.parseError(apiClient, response), false, null, null)
                // Non-null data that is not a JSONObject makes this cast throw.
                val jsonResponse = successResponse.data as JSONObject? ?: return CarStatusResult(
                    ResultStatus.ERROR,
                    ResponseParser.parseError(apiClient, response),
                    false,
                    null,
                    null
                )

                val mappedResults = apiClient.parseAddresses(jsonResponse, AddressSource.MAP, point)
                val firstResult = mappedResults.firstOrNull() ?: return CarStatusResult(
                    ResultStatus.ERROR,
                    ResponseParser.parseError(apiClient, response),
                    false,
                    null,
                    null
                )

                // A point in water comes with the nearest coast coordinates
                val isInWater = jsonResponse.optInt(
                    "in_water",
                    0,
                ) == 1
                // The water flag and coast point are set only when in_water is 1 and both coast
                // values are present. A missing value reads as NaN and the result is built as if
                // on land: in_water 1 with no coast_lng gives false and a null point.
                if (isInWater) {
                    val latitude = jsonResponse.optDouble("coast_lat", Double.NaN)
                    val longitude = jsonResponse.optDouble("coast_lng", Double.NaN)
                    if (!latitude.isNaN() && !longitude.isNaN()) {
                        // In all three success cases the status and fields come from the JSON;
                        // only the flag and the point differ.
                        CarStatusResult(
                            ResponseParser.parseStatus(jsonResponse),
                            ResponseParser.parseResultFields(
                                apiClient,
                                jsonResponse,
                                null,
                                false,
                                6
                            ),
                            true,
                            GeoPoint2(latitude, longitude),
                            firstResult
                        )
                    } else CarStatusResult(
                        ResponseParser.parseStatus(jsonResponse),
                        ResponseParser.parseResultFields(apiClient, jsonResponse, null, false, 6),
                        false,
                        null,
                        firstResult
                    )
                } else CarStatusResult(
                    ResponseParser.parseStatus(jsonResponse),
                    ResponseParser.parseResultFields(apiClient, jsonResponse, null, false, 6),
                    false,
                    null,
                    firstResult
                )
            }

            else -> {
                addressSearch.queryBuilder.parseSearchResponse(response, point)
            }
        }
    }
}
