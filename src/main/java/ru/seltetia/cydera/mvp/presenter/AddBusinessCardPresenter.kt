/*
 * Drives a form that sends a business card key and codeword to a server and reports the result to
 * an AddBusinessCardView. submitCard limits tries, builds and sends an HTTP request, saves the
 * card on success and routes failures through showError. showError turns the response code and
 * first error string into a message or a dialog. On first attach the presenter shows the preset
 * card, if any, and then chooses fields from inputMode, so card and inputMode must be set before
 * the view attaches.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONException
import ru.seltetia.cydera.R
import unnamed.AddBusinessCardView
import unnamed.ApiResponse
import unnamed.AppContainer
import unnamed.CardStorage
import unnamed.HttpRequest
import unnamed.PaymentCard
import unnamed.RequestFactory

@InjectViewState
class AddBusinessCardPresenter: MvpPresenter<AddBusinessCardView>() {
    enum class CardField {
        COMPANY_NAME,
        INN,
        CARD_NUMBER,
        CODEWORD
    }

    var isCardReady = false
    var card: PaymentCard? = null
    var inputMode: Int = 100

    /**
     * Drops by one on every submit, failed ones too, and is never reset here, so after three
     * submits each call only shows the attempts-exceeded message.
     */
    var attemptsLeft = MAX_ATTEMPTS

    fun submitCard(key: String, codeword: String) {
        if (attemptsLeft <= 0) {
            viewState.showAttemptsExceeded()
            return
        }

        attemptsLeft--

        viewState.showLoading()
        val request = HttpRequest(ApiResponse::class.java)

        request.setBody(RequestFactory.Builder.build(AppContainer.get().config(), key, codeword))
        request.parse(JsonObjectMapper)

        request.onResponse = { _, result ->
            if (result.code == 1) {
                CardStorage.get().save(key, codeword)
                viewState.showSaved(true)
            } else {
                try {
                    val errors = result.body.getJSONArray("error")
                    val errorCode = errors.getString(0)
                    showError(result.code, errorCode)
                } catch (e: JSONException) {
                    showError(result.code, null)
                    e.printStackTrace()
                }

            }
        }
        request.onError = {
            viewState.showNetworkError()
        }
        request.always = {
            viewState.hideLoading()
        }
        request.send()
    }

    fun showError(code: Int, error: String?) {
        // Code -5 is checked before any error string, so code -5 with card_does_not_exist still
        // shows the server error.
        if (code == -5) {
            viewState.showErrorMessage(R.string.err_server)
        } else if ("incorrect_code_word" == error) {
            viewState.showErrorMessage(R.string.enter_codeword)
        } else if ("incorrect_company_inn" == error) {
            viewState.showErrorDialog(R.string.activate_gt_card_error_company_info_incorrect)
        } else if ("card_does_not_exist" == error) {
            viewState.showErrorDialog(R.string.activate_gt_card_error_card_has_not_been_found)
        } else {
            viewState.showErrorDialog(R.string.activate_gt_card_error_unable_to_process)
        }
    }

    // Mode 101 shows no fields, 102 asks for the codeword (and the card number if needed), any other mode shows all fields.
    fun showInputFields() {
        when (inputMode) {
            101 -> {
                viewState.showFields()
            }
            102 -> {
                // A null card gives false here, so both the card number and the codeword are
                // shown.
                val name = card != null && card!!.isCodewordRequired
                val field = CardField.CODEWORD
                if (name) {
                    viewState.showFields(field)
                } else {
                    viewState.showFields(
                            CardField.CARD_NUMBER,
                            field
                    )
                }
            }
            else -> {
                viewState.showFields(*CardField.values())
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        card?.let { viewState.showCard(it) }
        showInputFields()
    }

    companion object {
        const val MAX_ATTEMPTS = 3
    }
}
