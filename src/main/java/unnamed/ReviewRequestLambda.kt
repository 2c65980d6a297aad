/*
 * Hands the review info to the config cache's callback holder, cast to CallbackHolder.
 */
package unnamed

import ru.rustore.sdk.review.model.ReviewInfo

private suspend fun reviewRequest(
    configCache: ConfigCache,
    reviewInfo: ReviewInfo
) {
    (configCache.callbackHolder as CallbackHolder).requestReview(reviewInfo)
}
