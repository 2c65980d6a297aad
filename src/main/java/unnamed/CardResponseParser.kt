/*
 * Turns network responses into card and transaction results. parseCards reads the card array,
 * enriched with per-card values from SharedPreferences, and the Google gateway list keyed by city
 * ids. It then takes status and result through the inherited parseStatus and parseResult.
 * parseTransaction reads status, result and the transaction id. A failed response becomes an ERROR
 * result with empty data.
 */
package unnamed

import android.content.SharedPreferences
import org.json.JSONObject

class CardResponseParser(val prefs: Preferences): ResponseParser() {
    fun parseCards(response: BaseResponse?, isSberCard: Boolean): CardsResponse {
        val success = response as? SuccessResponse
        // A non-success response, or a body that is not a JSONObject, returns ERROR with empty
        // lists and an empty service name. The error is the DownloadFailure's error, or null for
        // any other response type.
        val data = success?.body as JSONObject? ?: run {
            return CardsResponse(
                status = ResultStatus.ERROR,
                error = NetworkErrorResult((response as? DownloadFailure)?.error),
                cards = emptyList(),
                googlePayConfig = emptyList(),
                cardsProcessingServiceName = ""
            )
        }

        val cards = ArrayList<BankCard>()
        val trustArray = ArrayList<CityConfig>()

        // Parse Cards
        val cardArray = data.optJSONArray("array")
        cardArray?.let {
            for (i in 0 until it.length()) {
                val cardJson = it.getJSONObject(i)
                val cardName = cardJson.optString("CardName")
                // Takes the last four characters of the card name: "1234 5678" gives "5678". Names
                // under four characters give an empty string.
                val hash4 = if (cardName.isNotEmpty() && cardName.length >= 4) {
                    cardName.substring(cardName.length - 4)
                } else {
                    ""
                }
                val cardId = cardJson.optString("CardId")
                val cardHolder = cardJson.optString("CardHolder")
                // A missing expiry field becomes -1.
                val expMonth = cardJson.optInt("ExpMonth", -1)
                val expYear = cardJson.optInt("ExpYear", -1)

                // Enrich with local prefs
                val sharedPreferences = prefs.sharedPreferences as SharedPreferences
                // Each key is a prefix plus the card id. With nothing stored, bkn is null and the
                // selection flag is false.
                val bkn = sharedPreferences.getString("bkn$cardId", null)
                val system = TariffHelper.detectCardType(cardName)
                val isSelectedSberBankCard = sharedPreferences.getBoolean("sbsps$cardId", false)

                cards.add(BankCard(cardId, cardHolder, cardName, hash4, expMonth, expYear, bkn, system, isSberCard, isSelectedSberBankCard))
            }
        }

        // Parse Google gateways
        val gatewaysArray = data.optJSONArray("google_gateways")
        gatewaysArray?.let {
            for (i in 0 until it.length()) {
                val obj = it.getJSONObject(i)
                val citiesStr = obj.optString("cities")
                // "12,7,x" gives {12, 7}. Parts that are not plain integers are dropped, so an
                // empty string gives an empty set.
                val citiesSet = citiesStr.split(",").mapNotNull { it.toIntOrNull() }.toSet()

                val gateway = obj.optString("gateway")
                val mid = obj.optString("gateway_mid")

                trustArray.add(CityConfig(citiesSet, GatewayInfo(gateway, mid)))
            }
        }

        val status = parseStatus(data)
        val result = parseResult(data, EntityType.BANK_CARD)
        val service = data.optString("service")

        return CardsResponse(status, result, cards, trustArray, service)
    }

    fun parseTransaction(response: BaseResponse): TransactionResponse {
        return if (response !is SuccessResponse) {
            TransactionResponse(ResultStatus.ERROR, fromResponse(response), "")
        } else {
            val rootObject = response.body as JSONObject
            TransactionResponse(parseStatus(rootObject), parseResult(rootObject, EntityType.BANK_CARD), rootObject.optString("trans_id"))
        }
    }
}
