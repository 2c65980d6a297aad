/*
 * Declares the rating screen's view calls, from progress and question visibility to the rating bar
 * and its result.
 */
package unnamed

import moxy.MvpView

/** View of OrderRatingPresenter: the calls OrderRatingViewState records and replays. */
interface OrderRatingView : MvpView {
    fun showSendingProgress()
    fun hideSendingProgress()
    fun setQuestionsVisibility()
    fun showQuestions(questions: List<*>)
    fun hideQuestions()
    fun showMessageBox()
    fun hideMessageBox()
    fun enableOkButton()
    fun showOkButton()
    fun hideOkButton()
    fun showLoadingProgress()
    fun hideLoadingProgress()
    fun setOrderRating(rating: Int, orderId: Long)
    fun callToAction()
    fun setRating(rating: Float)
    /**
     * orderId is nullable here, unlike in setOrderRating. OrderRatingStateCommand passes its boxed
     * Long through unchanged.
     */
    fun setRatingResult(success: Boolean, orderId: Long?, rating: Float)
    fun enableRatingBar(enabled: Boolean)
    fun showChoiceRatingError()
}
