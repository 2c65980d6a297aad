package unnamed

import kotlinx.coroutines.CoroutineScope

/** The reply of get_options. */
typealias OptionsResponse = SelectableOptionsState

suspend fun OptionsInteractor.fetchResult(type: Int): OptionsResponse {
    val response = repository.fetchOptions(type)
    if (response.isSuccessful()) {
        storeResponse(type, response)
    }
    return response
}

/** fetchResult as the block OptionsInteractor.fetchResponse runs in its scope. */
class FetchResultLambda(
    private val interactor: OptionsInteractor,
    private val type: Int
) : suspend (CoroutineScope) -> OptionsResponse {
    override suspend fun invoke(scope: CoroutineScope): OptionsResponse = interactor.fetchResult(type)
}
