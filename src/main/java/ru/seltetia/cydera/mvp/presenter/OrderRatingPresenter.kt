/*
 * Drives the order rating screen: the first attach sets the OK button from two city settings that
 * are read once at construction, then fetches the rating questions and shows them only on an ok
 * reply. sendRating starts SendRatingLambda unless an earlier send is still active.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponent
import unnamed.SessionHolder
import unnamed.CoroutineLauncher
import unnamed.DefaultValues
import unnamed.JobHandle
import unnamed.OrderRatingView
import unnamed.PriceEventPublisher
import unnamed.SendRatingLambda
import unnamed.GetRatingQuestions
import unnamed.RatingQuestionItem
import unnamed.RetryCollector
import kotlinx.coroutines.withContext

@InjectViewState
class OrderRatingPresenter : MvpPresenter<OrderRatingView>() {

    val ratingInteractor: PriceEventPublisher

    var ratingJob: JobHandle? = null
    var submitJob: JobHandle? = null

    /**
     * True unless cached city settings exist and set disableOkkCall; with no settings it is true.
     */
    val isRatingDisabled = !(SessionHolder.citySettings?.loadFromCache()?.disableOkkCall ?: false)
    val isFeedbackEnabled = SessionHolder.citySettings?.loadFromCache()?.enableOkkChat ?: false

    val tags = ArrayList<Any>()

    var orderId: Long? = null
    var rating = 0f
    var maxRating = DefaultValues.defaultValue

    init {
        val appComponent = ComponentHolder.getAppComponent()
        ratingInteractor = appComponent.priceEventPublisherProvider.get() as PriceEventPublisher
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The first true case wins, so isRatingDisabled takes priority over isFeedbackEnabled.
        when {
            isRatingDisabled -> viewState.enableOkButton()
            isFeedbackEnabled -> viewState.showOkButton()
            else -> viewState.hideOkButton()
        }
        // The rating's questions come from the server (RetryCollector's request, version 1).
        CoroutineLauncher.launch(presenterScope, null, null, {
            // Runs in the context of the interactor's scope; a reply of any other type fails the
            // cast with ClassCastException.
            val reply = withContext(ratingInteractor.scope.coroutineContext) { RetryCollector(ratingInteractor, 1).invoke(this) } as GetRatingQuestions
            if (reply.isOk()) viewState.showQuestions(reply.questions.map { RatingQuestionItem(it) })
        }, 3)
    }

    fun sendRating() {
        // Returns while a send is still active, so a double tap sends only once.
        ratingJob?.let {
            if (it.isActive) return
        }

        ratingJob = CoroutineLauncher.launch(presenterScope, null, null, SendRatingLambda(this, null), 3)
    }
}
