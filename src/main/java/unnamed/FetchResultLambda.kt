package unnamed

suspend fun OptionsInteractor.fetchResult(type: Int): OptionsResponse {
    val response = repository.requestOptions(type)
    if (response.isSuccessful()) {
        storeResponse(type, response)
    }
    return response
}
