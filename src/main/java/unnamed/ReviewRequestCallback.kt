package unnamed

import ru.rustore.sdk.review.model.ReviewInfo

class ReviewRequestCallback(
    private val listener: ReviewContinuation,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Kind 4 expects a ReviewInfo; every other kind casts the argument to RequestError, so a
        // mismatch throws.
        when (kind) {
            4 -> {
                val reviewInfo = p1 as ReviewInfo

                ContinuationUtil.resumeWithReviewInfo(listener, reviewInfo)
            }
            else -> {
                val error = p1 as RequestError
                ContinuationUtil.resumeWithError(listener, error)
            }
        }
    }
}
