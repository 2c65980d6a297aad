package unnamed

abstract class RequestBuilder {

    companion object {

        suspend fun buildResult(requestData: TgfOrder, cardRepository: CardCacheRepository): FavoriteOrder {
            val payment = requestData.payment
            val uniquePaymentId = payment.uniquePaymentId
            // The card is looked up only for BUSINESS_CARD payments with a non-empty id; otherwise
            // cardMaskedNumber is null.
            val cardNumber = if (payment.type == PaymentType.BUSINESS_CARD && uniquePaymentId?.isNotEmpty() == true) {
                cardRepository.findCard(requestData.cityId, uniquePaymentId)?.number
            } else {
                null
            }
            val selectedTruck = requestData.truckOptions
            // departureTime is a fresh OrderTime() and is not taken from requestData; addresses,
            // options, payment and passenger data are copied across.
            return FavoriteOrder(
                    addresses = requestData.allAddresses,
                    options = requestData.options.value,
                    tariffId = requestData.tariffId,
                    paymentType = payment.type,
                    uniquePaymentId = uniquePaymentId,
                    cardMaskedNumber = cardNumber,
                    payment = payment,
                    departureTime = OrderTime(),
                    deliveryType = selectedTruck.deliveryType,
                    deliveryAddress = selectedTruck.deliveryAddress,
                    deliveryComment = selectedTruck.deliveryComment,
                    passengerName = requestData.passenger?.name,
                    passengerPhone = requestData.passenger?.phone
            )
        }

    }
}
