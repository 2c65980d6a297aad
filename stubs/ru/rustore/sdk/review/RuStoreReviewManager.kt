// Stand-in for the app store SDK's review client (ru.rustore.sdk.review.RuStoreReviewManager). No store app runs here, so the review flow cannot start and the caller takes its fallback.
package ru.rustore.sdk.review

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.review.errors.RuStoreReviewStartException
import ru.rustore.sdk.review.model.ReviewInfo

interface RuStoreReviewManager {
    fun requestReviewFlow(): Task<ReviewInfo>

    fun launchReviewFlow(reviewInfo: ReviewInfo): Task<Unit>
}

internal class NoStoreReviewManager : RuStoreReviewManager {
    override fun requestReviewFlow(): Task<ReviewInfo> = Task.failure(RuStoreReviewStartException())

    override fun launchReviewFlow(reviewInfo: ReviewInfo): Task<Unit> = Task.failure(RuStoreReviewStartException())
}
