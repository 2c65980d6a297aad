/*
 * Places an order from the shared booking state and routes the user to the screen that fits the
 * outcome. The view's main message is shown while OrderPriceService.startCalculation runs, then
 * the main screen is reset. On success, an auction order opens the radar with a locally built
 * AuctionOrderEntity or falls back to the auction history, while a regular order opens details or
 * radar and bumps a per-phone order counter. Purchase analytics go to Firebase and AppMetrica,
 * addresses are written in the background, and the draft state is cleared. On failure the error
 * goes to Crashlytics and is shown unless the calculation expired.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.appmetrica.analytics.AppMetrica
import org.json.JSONObject
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.order.mvp.BaseOrderPresenter

/**
 * Creates the order (or auction order), opens the matching screen and reports analytics.
 */
class PlaceOrderLambda(
    val presenter: BaseOrderPresenter<*>,
    val auction: Boolean,
    val fromVariant: Boolean
) {
    public suspend fun invoke() {
        (presenter.viewState as BaseOrderView).showMainMessage()
        // Both branches pass the same booking state, stored value and active flag; only the first
        // argument, the auction flag, differs.
        val o = if (auction) {
            (presenter.createOrderInteractor as OrderPriceService).startCalculation(
                true, PreparingOrderInteractorImpl.bookingState,
                presenter.storedValue, presenter.isActive)
        } else {
            (presenter.createOrderInteractor as OrderPriceService).startCalculation(
                false, PreparingOrderInteractorImpl.bookingState,
                presenter.storedValue, presenter.isActive)
        }
        (presenter.viewState as BaseOrderView).resetMainScreen()

        // Navigation, analytics and cleanup below run only for a successful result; a failed one
        // goes to the crash-reporting branch at the end.
        if (o.isOk()) {
            var auctionOrder: AuctionOrderEntity? = null
            if (auction) {
                val citySettings = presenter.router.forCity(presenter.preparingOrderInteractor.cityId)
                // A city with no settings gets a 180-second auction timeout, which becomes
                // ttlSeconds on the entity.
                val auctionTimeout =
                    if (citySettings == null) 180 else
                        citySettings.auctionTimeout

                if (o.isOk()) {
                    val data = o.deliveryRoute
                    if (data != null) {
                        val paymentInfo = o.paymentInfo
                        if (paymentInfo != null) {
                            val orderId = o.auctionOrderId
                            val amountScale = paymentInfo.amountScale
                            val pickUpAddress = data.pickUpAddress
                            if (pickUpAddress != null) {
                                // The entity is built only when the route, payment info and
                                // pick-up address are all present; the base price comes from
                                // amountScale, the creation time from TrueTime, and the price
                                // fields start at zero with no offers.
                                auctionOrder = AuctionOrderEntity(
                                    auctionId = orderId,
                                    cityId = data.tariff.cityId(),
                                    service = data.tariff.serviceType(),
                                    pickUpAddress = pickUpAddress,
                                    dropOffAddresses = data.dropOffAddresses,
                                    tariffId = data.tariff.tariffId(),
                                    payment = OrderMapper.toPointInfo(data.payment),
                                    createdOrderId = null,
                                    state = AuctionState.ACCEPTED,
                                    finalPrice = 0,
                                    baseOrderPrice = amountScale,
                                    clientPrice = 0,
                                    ttlSeconds = auctionTimeout,
                                    viewed = false,
                                    payTransactionId = "",
                                    availableDriversCount = 0,
                                    createDateLocal = java.util.Calendar.getInstance().apply { timeInMillis = TrueTime.currentTimeMillis() },
                                    offers = emptyList(),
                                    truckOptions = data.truckOptions,
                                    options = data.options,
                                    passenger = data.passenger,
                                    hasNewOffers = false
                                )
                            }
                        }
                    }
                }
                // Without a built entity, for example when the route has no pick-up address, the
                // user lands on the auction order history instead of the radar.
                if (auctionOrder != null) {
                    (presenter.viewState as BaseOrderView).openRadarWithTrackedOrder(auctionOrder)
                } else {
                    (presenter.viewState as BaseOrderView).openAuctionOrdersHistory()
                }
            } else {
                // The mapper may yield null, so each navigation path below checks orderModel
                // first.
                val orderModel = OrderMapper.toOrderModel(o, presenter.timezoneProvider.getCityTimeZone())
                // A final order that cannot be cancelled goes straight to details; if its model is
                // null nothing is opened here.
                if (o.isFinal && !o.isCancellable) {
                    if (orderModel != null) {
                        (presenter.viewState as BaseOrderView).openOrderDetails(orderModel)
                    }
                } else {
                    // Otherwise the radar opens on the mapped model, or, when mapping yields null,
                    // by the id carried in startTime.
                    if (orderModel != null) {
                        (presenter.viewState as BaseOrderView).openRadarWithOrder(orderModel)
                    } else {
                        (presenter.viewState as BaseOrderView).openRadarByOrderId(o.startTime)
                    }
                }

                // count the orders placed for the contact phone
                val contactPreferences =
                    PreparingOrderInteractorImpl.bookingState.passenger

                // The counter is keyed by the MD5 hex of DigitExtractor.extractDigits applied to
                // the phone; a missing stored value counts as 0, so the first order for a phone
                // saves 1.
                if (contactPreferences != null && contactPreferences.phone.length > 0) {
                    val contactHash =
                        Md5Utils.md5Hex(DigitExtractor.extractDigits(contactPreferences.phone))
                    val tariffHelper = TariffHelper.KIND_ONE
                    val numZakaziv = tariffHelper.getIntegerValue(
                        "FAVORITE_PHONE_NUMBERS",
                        contactHash
                    ) ?: 0
                    TariffHelper.KIND_ONE.saveIntegerValue(
                        numZakaziv + 1,
                        "FAVORITE_PHONE_NUMBERS",
                        contactHash
                    )
                }

                // The main screen is locked only for a final order and only when the connection
                // check passes.
                if (o.isFinal && ConnectionChecker.check(true)) {
                    (presenter.viewState as BaseOrderView).lockMainScreen()
                }
            }

            // The price is looked up again for the booking tariff; a null result skips the whole
            // purchase event but not the steps after it.
            val priceInfo =
                presenter.preparingOrderInteractor.priceInteractor.getPrice(
                    PreparingOrderInteractorImpl.bookingState.tariff.tariffId(),
                    null
                )

            priceInfo?.let {
                // Auction orders are logged under the auction id, regular ones under startTime.
                val logTransactionId =
                    if (auction) o.auctionOrderId.toString() else o.startTime.toString()
                val affiliation =
                    AppContextProvider.get().getString(R.string.order_source)

                // The currency ISO name comes from the cached city settings, matching the current
                // city's currencyId, or 0 when no city is known; any missing piece yields an empty
                // string.
                val currencyName = SessionHolder.citySettings?.loadFromCache()?.let {
                    it.currencies.firstOrNull { currency ->
                        currency.id == SessionHolder.citySettings?.getCurrentCity()?.currencyId ?: 0
                    }?.isoName ?: ""
                } ?: ""

                val bundle = Bundle()
                bundle.putString("affiliation", affiliation)
                bundle.putString("currency", currencyName.uppercase())
                bundle.putString("transaction_id", logTransactionId)
                bundle.putDouble("value", it.amountScale.toDouble())
                // order_time and for_now below both depend only on whether orderDate is NearTime.
                bundle.putString(
                    "order_time",
                    if (PreparingOrderInteractorImpl.bookingState.orderDate is NearTime) "near_time" else "date_time"
                )
                bundle.putInt("porters", PreparingOrderInteractorImpl.bookingState.truckOptions.porterCount)
                bundle.putInt(
                    "rent_time",
                    PreparingOrderInteractorImpl.bookingState.delivery.rentTime
                )
                bundle.putInt("city_id", ActiveServiceTracker.currentServiceId)
                bundle.putString(
                    "payment_type",
                    PreparingOrderInteractorImpl.bookingState.payment.paymentType().name
                )
                // A missing second payment is reported as UNKNOWN rather than left out.
                bundle.putString(
                    "payment_type2",
                    PreparingOrderInteractorImpl.bookingState.secondPayment?.paymentType()?.name
                        ?: "UNKNOWN"
                )
                bundle.putString("type", if (auction) "auction" else "default")
                val note = PreparingOrderInteractorImpl.bookingState.pickUpAddress?.note
                // These flags are true only for a non-empty string, so null and empty count alike.
                bundle.putBoolean("A_note", note != null && note.length > 0)

                val enter =
                    PreparingOrderInteractorImpl.bookingState.pickUpAddress?.details?.enter
                bundle.putBoolean("A_entr", enter != null && enter.length > 0)

                val promo = PreparingOrderInteractorImpl.bookingState.promo
                bundle.putBoolean("with_promo", promo != null)
                // Promotion id and name are added only when a promo exists; with_promo records
                // which case applied.
                if (promo != null) {
                    bundle.putString("promotion_id", promo.number)
                    bundle.putString("promotion_name", promo.name)
                }
                bundle.putBoolean(
                    "for_now",
                    PreparingOrderInteractorImpl.bookingState.orderDate is NearTime
                )
                bundle.putBoolean(
                    "from_variant",
                    fromVariant
                )
                bundle.putInt(
                    "type_auto_id",
                    PreparingOrderInteractorImpl.bookingState.tariff.tariffId()
                )
                val tariff = presenter.tariffsInteractor.getTariff(
                    PreparingOrderInteractorImpl.bookingState.tariff.id
                )

                // The items array holds one bundle with the tariff name and id, and is left out
                // when the tariff lookup returns null.
                if (tariff != null) {
                    val bundleItem = Bundle()
                    bundleItem.putString("item_name", tariff.name)
                    bundleItem.putString("item_category", tariff.id.toString())
                    val parcelableArray = arrayOf<Parcelable>(bundleItem)
                    bundle.putParcelableArray("items", parcelableArray)
                }

                Analytics.firebaseAnalytics?.logEvent("purchase", bundle)
            }

            // A failure while setting this property is swallowed so the remaining steps still run.
            runCatching {
                Analytics.firebaseAnalytics?.setUserProperty("city_by_order", ActiveServiceTracker.currentServiceId.toString())
            }
            val paymentType = PreparingOrderInteractorImpl.bookingState.payment.paymentType()
            Analytics.firebaseAnalytics?.setUserProperty("last_payment_type", paymentType.code.toString())

            // order event for AppMetrica, keyed by the client id
            val loggedOrder = PreparingOrderInteractorImpl.bookingState
            val amount = priceInfo?.amountScale
            // The AppMetrica payload nests the property object under the endTime value as its key;
            // the amount is empty when no price was found, and the auction key is added only for
            // auction orders. Any exception while building or sending it is ignored.
            try {
                val properties = JSONObject()
                properties.put("OS", "Android")
                properties.put("Айди заказа", o.startTime.toString())
                properties.put("Айди клиента", o.endTime.toString())
                properties.put("Город клиента", loggedOrder.tariff.cityId())
                properties.put("Класс авто", loggedOrder.tariff.tariffId().toString())
                properties.put("Способ оплаты", loggedOrder.payment.paymentType().code.toString())
                properties.put(
                    "Способ оплаты 2",
                    loggedOrder.secondPayment?.paymentType()?.code?.toString() ?: ""
                )
                properties.put("Сумма заказа", amount?.toString() ?: "")
                if (auction) {
                    properties.put("Аукцион", 1)
                }
                val eventData = JSONObject().put(o.endTime.toString(), properties).toString()
                AppMetrica.reportEvent("Zakaz taxi", eventData)
            } catch (ignore: Exception) {
            }

            val orderDraft = PreparingOrderInteractorImpl.bookingState
            // A non-empty statusText is matched against promo code ids; on a match the view shows
            // that promo's number through showPhoneError.
            if (o.statusText != null && o.statusText!!.length > 0) {
                val findContact =
                    PromoInteractor.promoCodes
                        .firstOrNull {
                            it.id == o.statusText
                        }

                findContact?.let {
                    (presenter.viewState as BaseOrderView).showPhoneError(it.number)
                }
            }
            // orderDraft.addresses is read and handed to WriteAddressesLambda on AppScope.scope
            // here, before the preparing-order interactor is cleared below.
            CoroutineLauncher.launchJob(
                AppScope.scope, null, null,
                WriteAddressesLambda(orderDraft.addresses, presenter.writeAddressInteractor), 3
            )

            // Resetting the interactor and the presenter flags ends the draft so the next order
            // starts from empty state.
            presenter.preparingOrderInteractor.clear()
            presenter.storedValue = null
            presenter.isLoaded = false
            presenter.isActive = false
        } else {
            // Each missing part becomes the literal string null, so every Crashlytics key is set
            // even for sparse errors.
            val errTypeFix = o.error?.errorCode?.name ?: "null"
            val requestText = o.errorText ?: "null"
            val responseText = o.rawJson?.toString() ?: "null"

            val customKeys = mapOf(
                "error" to errTypeFix,
                "request" to requestText,
                "response" to responseText,
                "time" to System.currentTimeMillis().toString(),
                "uuid" to AppModule.deviceUuid,
                "city" to ActiveServiceTracker.currentServiceId.toString()
            )
            val exception = ClearCredentialException(
                "", 0
            )

            val crashReporter = FirebaseCrashlytics.getInstance()
            // Each custom key is set ahead of the exception report.
            for ((key, value) in customKeys) {
                crashReporter.setCustomKey(key, value)
            }
            crashReporter.recordException(exception)

            // An expired calculation is still reported to Crashlytics but shows no error to the
            // user.
            if (o.error?.errorCode == ErrorCode.CREATE_ORDER_CALCULATION_EXPIRED) {
                return
            }

            // An API error goes to onApiError; a failure without one shows the formatter's default
            // message as a toast.
            if (o.error != null) {
                presenter.onApiError(o.error!!, false)
            } else {
                (presenter.viewState as BaseOrderView).showToast(presenter.errorFormatter.defaultMessage())
            }
        }

    }
}
