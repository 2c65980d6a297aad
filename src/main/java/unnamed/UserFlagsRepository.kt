/*
 * Sends user-flag queries as general requests through networkClient and turns each executed
 * response into a result with UserResponseParser.
 */
package unnamed

class UserFlagsRepository(
    val networkClient: NetworkFetcher,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    val resultFactory = UserResponseParser()

    /**
     * Reading flags sends only the base params plus type_query.
     */
    suspend fun getUserFlags() = buildRequestParams(null).apply {
        RequestParams.putString(this, "type_query", "get_user_flags")
    }.let { params ->
        networkClient.newCall(BaseDataWrapper.wrapInRequest(RequestType.GENERAL), params)
    }.execute().runWith(resultFactory::getUserFlags)

    suspend fun setUserFlags(flag: String, value: Boolean) = buildRequestParams(null).apply {
        RequestParams.putString(this, "type_query", "set_user_flags")
        RequestParams.putString(this, "flag", flag)
        // The boolean is sent as 1 for true and 0 for false.
        RequestParams.putInt(this, "val", if (value) 1 else 0)
    }.let { params ->
        networkClient.newCall(BaseDataWrapper.wrapInRequest(RequestType.GENERAL), params)
    }.execute().runWith(resultFactory::setUserFlags)
}
