/*
 * Shows the user's business cards and deletes the selected one. loadBusinessCards shows a loader
 * and hides old empty and error states, then lets the CardRepository2 callback choose between the
 * error, empty and list views. The SELTETIA brand keeps every business card; other brands filter
 * by GRUZ tags and categories. deleteCard sends a "del_bk_user" request for cardId, and one
 * DeleteCardCallback bound to this presenter is shared by the response and error handlers.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.ApiRequest
import unnamed.AppBrand
import unnamed.AppBrand.BrandKind
import unnamed.BusinessView
import unnamed.CardCategories
import unnamed.CardRepository2
import unnamed.DeleteCardCallback
import unnamed.DeleteCardError
import unnamed.DeleteCardResponse
import unnamed.HttpRequest
import unnamed.PaymentCard

@InjectViewState
class PaymentSettingsBusinessPresenter : MvpPresenter<BusinessView>() {
    var cardId: String? = null
    var loaded = false
    fun loadBusinessCards() {
        viewState.showLoading()
        viewState.hideEmptyState()
        viewState.hideError()
        // The loader is hidden on both success and failure before the result is examined.
        CardRepository2.loadCards({ success, _ ->
            viewState.hideLoading()
            if (success) {
                val cards = ArrayList<PaymentCard?>()
                // The SELTETIA brand shows all business cards, while other brands keep only
                // cards that pass the GRUZ filter.
                if (AppBrand.brand === BrandKind.SELTETIA) {
                    cards.addAll(CardRepository2.getCards(PaymentCard.CardType.BUSINESS))
                } else {
                    val tmpCards = CardRepository2.getCards(PaymentCard.CardType.BUSINESS)

                    // Keep cards that have a GRUZ tag (or no tags) and at least one GRUZ category (or none)
                    val gruzCards = ArrayList<PaymentCard>()
                    for (card in tmpCards) {
                        var valid = true
                        // A card with no tags passes this step. Otherwise one tag containing
                        // "GRUZ" as a substring is enough, so "GRUZ_EXTRA" passes and "CAR" alone
                        // fails.
                        if (card.tags.isEmpty()) {
                        } else {
                            valid = false
                            for (tag in card.tags) {
                                if (tag.contains("GRUZ")) {
                                    valid = true
                                    break
                                }
                            }
                        }
                        if (valid) {
                            if (card.categoryIds.isEmpty()) {
                            } else {
                                valid = false
                                for (id in card.categoryIds) {
                                    val cat = CardCategories.findCategory(id)
                                    // Example: with categories [a, b], where a belongs to a
                                    // non-GRUZ group and b is not found by findCategory, b makes
                                    // the card pass. A card with no categories passes without this
                                    // loop.
                                    if (cat == null || cat.group == null || cat.group!!.kind == CardCategories.GroupKind.GRUZ) {
                                        valid = true
                                        break
                                    }
                                }
                            }
                            if (valid) {
                                gruzCards.add(card)
                            }
                        }
                    }

                    cards.addAll(gruzCards)
                }

                if (cards.isEmpty()) {
                    viewState.showEmptyState()
                } else {
                    viewState.showCards(cards)
                }
            } else {
                viewState.showError()
            }
        }, null, true)
    }

    /**
     * With cardId null, nothing happens and no progress is shown.
     */
    fun deleteCard() {
        val id = cardId
        if (null != id) {
            viewState.showDeleteProgress()

            // Both callbacks below share this one object for the same card id.
            val req = DeleteCardCallback(this, id)

            val request = HttpRequest(JSONObject::class.java)
            val apiRequest: ApiRequest = ApiClient.newRequest()
            apiRequest.put("type_query", "del_bk_user", false)
            apiRequest.put("card_id", id, false)
            request.setBody(ApiClient.buildBody(apiRequest))
            request.responseCallback = DeleteCardResponse(CardRepository2, req, id)
            request.errorCallback = DeleteCardError(req)
            request.execute()
        }
    }

}
