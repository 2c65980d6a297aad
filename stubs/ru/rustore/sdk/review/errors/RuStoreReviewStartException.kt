// Stand-in for the app store SDK's review start failure (ru.rustore.sdk.review.errors.RuStoreReviewStartException).
package ru.rustore.sdk.review.errors

class RuStoreReviewStartException : RuntimeException("review flow could not be started")
