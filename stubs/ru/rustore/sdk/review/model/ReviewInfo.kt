// Stand-in for the app store SDK's review handle (ru.rustore.sdk.review.model.ReviewInfo): the data passed back to the store to launch a review.
package ru.rustore.sdk.review.model

import android.os.Bundle

class ReviewInfo(private val data: Bundle = Bundle()) {
    fun toBundle(): Bundle = Bundle(data)
}
