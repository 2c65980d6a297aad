package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ru.rustore.sdk.review.model.ReviewInfo

class ReviewRequestCallback(
    private val listener: Continuation<ReviewInfo>,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Kind 4 expects a ReviewInfo; every other kind casts the argument to Throwable, so a
        // mismatch throws.
        when (kind) {
            4 -> {
                val reviewInfo = p1 as ReviewInfo

                listener.resume(reviewInfo)
            }
            else -> {
                val error = p1 as Throwable
                listener.resumeWithException(error)
            }
        }
    }
}
