// Stand-in for the app store SDK's review client factory (ru.rustore.sdk.review.RuStoreReviewManagerFactory).
package ru.rustore.sdk.review

import android.content.Context

object RuStoreReviewManagerFactory {
    fun create(context: Context): RuStoreReviewManager = NoStoreReviewManager()
}
