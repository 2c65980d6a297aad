/*
 * Keeps the business-card screen's state: the mode, the card shown, the attempts left and the
 * running requests. The instance outlives activity recreation. updateCard sends edits through the
 * card repository. The activity's add path and updateCard both hand their result to
 * handleCardResult, which finishes the screen or counts a failure and shows an error.
 * applyFieldsState turns the mode into the set of editable fields. All view calls go through
 * viewState.
 */
package ru.seltetia.cydera.ui.screens.payment.add_business

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.Card
import unnamed.AddBusinessCardView
import unnamed.ApiErrorMessageMapper
import unnamed.ComponentHolder
import unnamed.ArrayUtils
import unnamed.BusinessCardField
import unnamed.CardCacheRepository
import unnamed.ErrorCode
import unnamed.PreparingOrderInteractor
import unnamed.OperationResult
import unnamed.updateBusinessCard

@InjectViewState
class AddBusinessCardPresenter : MvpPresenter<AddBusinessCardView>() {

    var mode: Int = MODE_ADD
    var card: Card? = null
    /**
     * Both the add and update paths share this counter. Each failed result of either kind lowers
     * it by one.
     */
    var attemptsLeft: Int = INITIAL_VALUE

    var cardJob: Job? = null
    /**
     * cardJob guards updates and saveJob guards adds. Each prevents overlapping requests only on
     * its own path.
     */
    var saveJob: Job? = null

    val cardRepository: CardCacheRepository
    val apiErrorUtils: ApiErrorMessageMapper
    val resourceManager: PreparingOrderInteractor

    /**
     * The activity sets this on its first onCreate, so the intent extras are copied only once.
     */
    var initialized: Boolean = false

    init {
        val appComponent = ComponentHolder.getAppComponent()

        cardRepository = appComponent.businessCardsInteractorProvider.get() as CardCacheRepository
        apiErrorUtils = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        resourceManager = appComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor
    }

    /**
     * For example, after three failures attemptsLeft is 0, and any further call shows the limit
     * dialog without sending a request.
     */
    fun updateCard(toUpdate: Card, codeword: String) {
        if (attemptsLeft <= 0) {
            viewState.showLimitDialog()
        } else if (cardJob?.isActive != true) {
            cardJob = presenterScope.launch {
                val resource = cardRepository.updateBusinessCard(toUpdate, codeword)
                handleCardResult(this@AddBusinessCardPresenter, resource)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The fields are filled only when the activity supplied a card.
        card?.let { viewState.showCard(it) }
        applyFieldsState()
    }

    /**
     * Show mode disables every field. Edit mode with a locked card enables only the codeword. Edit
     * mode with an unlocked card enables card number and codeword. Add mode, or any other value,
     * enables all fields.
     */
    fun applyFieldsState() {
        when (mode) {
            MODE_SHOW -> viewState.setFieldsEnabled()
            MODE_EDIT -> {
                if (card?.locked == true) {
                    viewState.setFieldsEnabled(BusinessCardField.CODEWORD)
                } else {
                    viewState.setFieldsEnabled(BusinessCardField.CARD_NUMBER, BusinessCardField.CODEWORD)
                }
            }
            else ->
                viewState.setFieldsEnabled(*BusinessCardField.values())
        }
    }

    companion object {
        internal const val MODE_ADD: Int = 100
        internal const val MODE_SHOW: Int = 101
        internal const val MODE_EDIT: Int = 102

        private const val INITIAL_VALUE: Int = 3

        /**
         * Error codes A and B get a dialog with a retry action, and other described errors get a
         * plain dialog. A result with no error, or one describeError maps to null, gets the
         * default message.
         */
        fun handleCardResult(basePresenter: AddBusinessCardPresenter, resource: OperationResult) {
            // A saved card closes the screen with RESULT_OK, and the business page reloads its list.
            if (resource.isOk()) {
                basePresenter.viewState.finishWithResult(true)
            } else {
                // Every failure, whatever its cause, counts toward the attempt limit.
                basePresenter.attemptsLeft--
                val errorString = resource.error?.let { basePresenter.apiErrorUtils.describeError(it) }
                if (errorString != null) {
                    if (resource.error?.errorCode?.let { ArrayUtils.isOneOf(it, arrayOf(ErrorCode.B, ErrorCode.A)) } == true) {
                        basePresenter.viewState.showErrorWithRetry(errorString)
                    } else {
                        basePresenter.viewState.showError(errorString)
                    }
                } else {
                    basePresenter.viewState.showError(basePresenter.apiErrorUtils.getDefaultMessage())
                }
            }
        }
    }
}
