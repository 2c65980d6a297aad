/*
 * Builds a FavoriteOrder from a TgfOrder by copying addresses, option ids, tariff, payment, mover
 * settings and contact. For business-card payments it first looks up a company id in the card
 * cache.
 */
package unnamed

abstract class RequestBuilder {

    companion object {

        suspend fun buildResult(requestData: TgfOrder, cardRepository: CardCacheRepository): FavoriteOrder {
            val payment = requestData.payment
            val uniquePaymentId = payment.uniquePaymentId
            // The lookup runs only for BUSINESS_CARD payments whose id is non-null and non-empty;
            // any other payment, or no matching card, gives null. Despite its name, cardNumber
            // holds the card's companyId.
            val cardNumber = if (payment.type == PaymentType.BUSINESS_CARD && uniquePaymentId?.isNotEmpty() == true) {
                cardRepository.findCard(requestData.cityId, uniquePaymentId)?.companyId
            } else {
                null
            }
            val selectedTruck = requestData.truckOptions
            // orderTime is always a new default OrderTime and is never taken from the request.
            return FavoriteOrder(
                    addresses = requestData.getAllAddresses(),
                    options = requestData.options.allOptionIds(),
                    tariffId = requestData.tariffId,
                    paymentType = payment.type,
                    bankCardId = uniquePaymentId,
                    companyId = cardNumber,
                    paymentInfo = payment.paymentInfo,
                    orderTime = OrderTime(),
                    moversType = selectedTruck.moversType,
                    moversCount = selectedTruck.moversCount,
                    contactName = requestData.passenger?.name,
                    contactPhone = requestData.passenger?.phone
            )
        }

    }
}
