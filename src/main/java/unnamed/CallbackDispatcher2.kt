/*
 * Turns one Function1 object into many different callbacks: the integer kind fixed at construction
 * decides, in invoke, which private branch runs against the bound receiver and the single
 * argument. The branches fall into two groups. UI handlers turn a view or index into a list
 * position, update presenter or adapter state and return Unit. Response mappers turn a
 * BaseResponse into a typed result and build an ERROR result when the response is not a
 * SuccessResponse. Most mappers share ResponseParser's parseStatus, parseError and
 * errorFromResponse helpers, and the companion tables give the secondary constructor its
 * reflective metadata.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.view.View
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsPresenter
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoTFChildFragment
import ru.seltetia.cydera.ui.screens.test.TestViewModelActivity
import java.util.Calendar
import kotlin.jvm.internal.FunctionReferenceImpl
import unnamed.ResponseParser.Companion.errorFromResponse as responseError
import unnamed.ResponseParser.Companion.parseError
import unnamed.ResponseParser.Companion.parseStatus

/**
 * Bound function reference that dispatches to one of several receivers, selected by [kind].
 */
class CallbackDispatcher2 : FunctionReferenceImpl, Function1<Any?, Any?> {

    /**
     * Fixed at construction and read on every invoke call. Whoever builds the object must pair it
     * with a receiver of exactly the type that kind's branch casts to.
     */
    @JvmField
    val kind: Int

    /**
     * Hands every piece of reflective metadata to FunctionReferenceImpl unchanged and only adds
     * kind. The caller must keep arity, owner, name and signature consistent with the branch that
     * kind selects.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>?,
        name: String?,
        signature: String?,
        flags: Int,
        kind: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Builds a one-argument reference with flags 0, taking owner, name and signature from the
     * companion tables for kind. Kinds missing from those tables get the ResponseParser owner and
     * the mapOrderCardId name and signature. For example, kind 0 reports the same metadata as kind
     * 7, although it runs onItemClicked.
     */
    constructor(receiver: Any?, kind: Int) :
        super(1, receiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0) {
        this.kind = kind
    }

    override operator fun invoke(p1: Any?): Any? {
        // Kinds 0 to 28 each map to one branch. Any other value, negatives included, goes to
        // obtainApiBaseResponse, so the receiver must then be a ResponseParser. Every branch casts
        // receiver and p1 to its own types, so a wrong pairing throws ClassCastException.
        return when (kind) {
            0 -> onItemClicked(p1)
            1 -> onSwitchChanged(p1)
            2 -> onSwitchDecremented(p1)
            3 -> onSwitchIncremented(p1)
            4 -> onOrderPaymentSelected(p1)
            6 -> onOrderTypeSelected(p1)
            7 -> mapOrderCardId(p1)
            8 -> mapPersonalAccountBalances(p1)
            9 -> onPromocodeSelected(p1)
            10 -> mapAddPromocode(p1)
            11 -> mapPromocodes(p1)
            12 -> mapPromotionDetails(p1)
            13 -> mapPromotionsV2(p1)
            14 -> mapSitePromotions(p1)
            15 -> mapOrderRating(p1)
            16 -> mapRatingQuestions(p1)
            17 -> obtainRatingBaseResponse(p1)
            18 -> mapETAFromOneToAll(p1)
            19 -> mapSettings(p1)
            20 -> onOrderEvent(p1)
            21 -> onPhoneChanged(p1)
            // Kinds 23 and 24 (a library task's result delivery to its listeners) are in
            // CallbackDispatcher2Internals.kt.
            // Kinds 5 (a price input's change) and 22 (the required-options row toggle) are built
            // by nothing and read members that stand nowhere: they are in
            // CallbackDispatcher2Internals.kt too.
            5, 22, 23, 24 -> throw UnsupportedOperationException("CallbackDispatcher2($kind)")
            25 -> onCounterChanged(p1)
            26 -> selectThemeMode(p1)
            27 -> mapOrderTips(p1)
            28 -> obtainTipsBaseResponse(p1)
            else -> obtainApiBaseResponse(p1)
        }
    }

    /**
     * Toggles the tapped option in the order's selection. Options that optionDefaults marks as
     * default are never toggled here. Removing an option is always allowed, but adding one needs
     * canSelect. After the change, the row is replaced by a copy with the new isSelected, the list
     * is refreshed, and option-specific follow-ups run.
     */
    private fun onItemClicked(p1: Any?): Any? {
        val view = p1 as View
        val fragment = receiver as OrderOptionsFragment
        // A position of -1 means the click is dropped. This happens whenever binding is null, and
        // also for any negative adapter position.
        val position = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val presenter = fragment.optionsPresenter()
            val items = presenter.items
            // getOrNull keeps a position past the end of items from throwing. The type check skips
            // rows that are not OptionEntry.
            val item = items.getOrNull(position)
            if (item != null && item is OptionEntry) {
                val defaults = presenter.optionDefaults()
                val optionId = item.option.id
                if (!defaults.isDefault(optionId)) {
                    // contains is read once, before anything changes, and every later step treats
                    // it as the state before the tap: true means this tap deselects.
                    val contains = presenter.selection.optionIds.contains(optionId)
                    if (contains || presenter.canSelect(optionId)) {
                        if (contains) {
                            val selection = presenter.selection
                            val updated = selection.copy(optionIds = selection.optionIds - optionId)
                            presenter.selection = updated
                            // primaryOptionId lives on the presenter's companion, so it is shared
                            // state. When the primary option is removed, the primary moves to the
                            // first id that remains, or to -1 when none remain. For example,
                            // removing 2 from [2, 7] while 2 is primary makes 7 primary.
                            if (OrderOptionsPresenter.primaryOptionId == optionId) {
                                OrderOptionsPresenter.primaryOptionId = updated.optionIds.firstOrNull() ?: -1
                            }
                        } else {
                            val selection = presenter.selection
                            presenter.selection = selection.copy(optionIds = selection.optionIds + optionId)
                            // Adding sets the primary only while none is held (-1). Later
                            // additions leave an existing primary untouched.
                            if (OrderOptionsPresenter.primaryOptionId == -1) {
                                OrderOptionsPresenter.primaryOptionId = optionId
                            }
                        }
                        // items is indexed by the same adapter position, so the row is replaced in
                        // place with isSelected set to the new state before refreshItems is
                        // called.
                        items[position] = item.copy(isSelected = !contains)
                        presenter.refreshItems()
                        // Option 5 opens the details input when it is selected and clears the
                        // current order's optionDetails when it is deselected. Option 3 shows a
                        // notice only when it is selected. The OrderManagerImpl cast throws
                        // ClassCastException for any other manager implementation.
                        if (optionId == 5) {
                            if (!contains) {
                                presenter.viewState.showOptionDetailsInput()
                            } else {
                                (presenter.orderManager() as OrderManagerImpl).currentOrder.optionDetails = null
                            }
                        } else if (optionId == 3 && !contains) {
                            presenter.viewState.showOptionNotice()
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Toggles whether the tapped option is a default, and only in ORDER mode. It writes the new
     * flag to the defaults store and launches notifyDefaultsChanged with the store's ids read
     * before and after the write. It then adds the option to the current selection or removes it
     * to match, so a new default is also selected.
     */
    private fun onSwitchChanged(p1: Any?): Any? {
        val view = p1 as View
        val fragment = receiver as OrderOptionsFragment
        val position = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val presenter = fragment.optionsPresenter()
            val items = presenter.items
            if (presenter.mode == OrderOptionsMode.ORDER) {
                val item = items.getOrNull(position)
                if (item != null && item is OptionEntry) {
                    val optionId = item.option.id
                    // Option 5 can only be switched off here. While it is not yet a default this
                    // condition is false and the tap does nothing.
                    if (optionId != 5 || presenter.optionDefaults().isDefault(optionId)) {
                        val isDefault = presenter.optionDefaults().isDefault(optionId)
                        // Turning a default off needs no check. Turning one on needs canSelect,
                        // the same gate onItemClicked uses for adding.
                        if (isDefault || presenter.canSelect(optionId)) {
                            val makeDefault = !isDefault
                            val defaults = presenter.optionDefaults()
                            val store = defaults.store
                            // before and after are read around setDefault so that the launched
                            // coroutine receives both states. The launch is not awaited, so
                            // notifyDefaultsChanged may run after the row below is replaced.
                            val before = store.ids()
                            store.setDefault(optionId, makeDefault)
                            val after = store.ids()
                            defaults.scope.launch { defaults.notifyDefaultsChanged(before, after) }
                            // !isDefault equals makeDefault: a newly made default joins the
                            // selection, and a default being removed leaves it.
                            if (!isDefault) {
                                val selection = presenter.selection
                                presenter.selection = selection.copy(optionIds = selection.optionIds + optionId)
                            } else {
                                val selection = presenter.selection
                                presenter.selection = selection.copy(optionIds = selection.optionIds - optionId)
                            }
                            items[position] = item.copy(isDefault = makeDefault)
                            presenter.refreshItems()
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Turns the tapped view into its adapter position and hands that position to the presenter's
     * stepOption. A null binding or a negative position drops the tap, as in onItemClicked.
     */
    private fun onSwitchDecremented(p1: Any?): Any? {
        val view = p1 as View
        val fragment = receiver as OrderOptionsFragment

        val position = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1

        if (position >= 0) {
            // goUp is false on the decrement path and true on the increment path.
            fragment.presenter.stepOption(position, false)
        }

        return Unit
    }

    /**
     * Mirror of onSwitchDecremented for the increment control. Only the second argument to
     * stepOption differs.
     */
    private fun onSwitchIncremented(p1: Any?): Any? {
        val view = p1 as View
        val fragment = receiver as OrderOptionsFragment
        val position = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            fragment.presenter.stepOption(position, true)
        }
        return Unit
    }

    /**
     * Handles a tap on a payment row by list index, with no view lookup. Action rows navigate to a
     * screen. Payment rows are checked and then handed to the processor. A disabled row, or one
     * holding an UnavailablePayment, is ignored. In ORDER mode the payment is first validated
     * against the order's city, service type and taximeter type, and a failed check shows a
     * message instead of selecting.
     */
    private fun onOrderPaymentSelected(p1: Any?): Any? {
        val position = (p1 as Number).toInt()
        val presenter = receiver as OrderPaymentPresenter
        val item = presenter.payments.getOrNull(position)
        if (item != null) {
            AppLogger.log("OrderPaymentPresenter", "on_item_click $item")
            if (item is ActionElement) {
                // Each action row opens its own screen; the QR code action, which the presenter
                // never lists, throws.
                when (item.action) {
                    PaymentAction.ADD_BANK_CARD -> presenter.viewState.goToAddBankCard()
                    PaymentAction.ADD_BUSINESS_CARD -> presenter.viewState.goToAddBusinessCard()
                    PaymentAction.SETTINGS -> presenter.viewState.goToPaymentSettings()
                    else -> throw NoWhenBranchMatchedException()
                }
            } else {
                // A row that is neither an ActionElement nor a PaymentItem throws instead of being
                // ignored.
                if (item !is PaymentItem) {
                    throw NoWhenBranchMatchedException()
                }
                if (item.isEnabled && item.payment !is UnavailablePayment) {
                    // Outside ORDER mode there is no validation, and an enabled, available payment
                    // is selected at once.
                    if (presenter.mode == PaymentScreenMode.ORDER) {
                        val validator = presenter.availabilityChecker
                        val payment = item.payment
                        val cityId = presenter.preparingOrderInteractor.cityId
                        val service = presenter.preparingOrderInteractor.serviceType
                        val settings = (presenter.orderManager() as OrderManagerImpl).taximeterSettings()
                        // The taximeter type is resolved from the manager's taximeter settings and
                        // the current order's tariff id. Both reads require the manager to be
                        // OrderManagerImpl.
                        val taximeterType = TaximeterSettings.resolveType(
                            settings,
                            (presenter.orderManager() as OrderManagerImpl).currentOrder.tariff.id()
                        )
                        // The validator's result is matched by enum ordinal. Ordinal 0 passes with
                        // no message, ordinals 1 to 5 each pick a string resource, and any other
                        // ordinal throws. Reordering that enum's constants would change which
                        // message is shown.
                        val errorText = when (
                            validator.validate(payment, null, cityId, service, taximeterType, false, null).ordinal
                        ) {
                            0 -> null
                            1 -> presenter.context.getString(2131886896)
                            2 -> presenter.context.getString(2131886882)
                            3 -> presenter.context.getString(2131886893)
                            4 -> presenter.context.getString(2131886894)
                            5 -> presenter.context.getString(2131886888)
                            else -> throw NoWhenBranchMatchedException()
                        }

                        // On a failed check the message is shown with an icon through calcUtils,
                        // and the method returns before onPaymentSelected, so the selection stays
                        // as it was.
                        if (errorText != null) {
                            presenter.calcUtils.show(
                                presenter.stringProvider.createMessageWithIcon(errorText, null)
                            )
                            return Unit
                        }
                    }
                    presenter.processor.onPaymentSelected(item)
                }
            }
        }
        return Unit
    }

    /**
     * Opens the tariff page for the tapped row. Unlike the option handlers, it reads recyclerView
     * and adapter straight from the fragment, and a null adapter drops the tap.
     */
    private fun onOrderTypeSelected(p1: Any?): Any? {
        val view = p1 as View
        val fragment = receiver as OrderTypeAutoTFChildFragment

        val position = fragment.recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position >= 0) {
            val adapter = fragment.adapter
            if (adapter != null) {
                val item = adapter.items.getOrNull(position)
                if (item is ReferenceTariffGroup) {
                    // A group is selected with the id of its first option, or null when it has no
                    // options. Item types other than the two below are ignored.
                    val variantId = item.items.firstOrNull()?.option?.id
                    fragment.tariffPagePresenter().showTariff(item.tariffInfo.tariff(), variantId)
                } else if (item is AutoCondition) {
                    val presenter = fragment.tariffPagePresenter()
                    // An AutoCondition row always opens its tariff with no variant id.
                    presenter.showTariff(item.auto.tariff(), null)
                }
            }
        }
        return Unit
    }

    /**
     * Maps a card-id response. A success body gives its status, parsed error and id_card, and
     * optString returns an empty string when id_card is absent. Any other response gives an ERROR
     * result, with the error taken from the response itself and an empty card id.
     */
    private fun mapOrderCardId(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ResponseParser
        // A non-success response gives null here and goes to the error path. A success whose body
        // is non-null but not a JSONObject makes the cast throw ClassCastException. Every mapper
        // below extracts the body the same way.
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val status = parseStatus(body)
            val error = parseError(repository, body)
            val cardId = body.optString("id_card")
            return OrderCardIdResponse(status, error, cardId)
        }
        return OrderCardIdResponse(ResponseStatus.ERROR, responseError(repository, response), "")
    }

    /**
     * Builds a map from account id to balance out of the keys of the balances object. Keys that do
     * not parse as Int are skipped, and a value optInt cannot read becomes 0. For example, {"12":
     * 300, "x": 5} gives {12=300}. Here the error comes from parseResult with
     * EntityType.BUSINESS_CARD instead of parseError. A failure result carries null balances.
     */
    private fun mapPersonalAccountBalances(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ResponseParser
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val balances = HashMap<Int, Int>()
            val balancesJson = body.optJSONObject("balances")
            if (balancesJson != null) {
                val keys = balancesJson.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val accountId = key.toIntOrNull()
                        if (accountId != null) {
                            balances[accountId] = balancesJson.optInt(key, 0)
                        }
                    }
                }
            }
            val status = parseStatus(body)
            val error = ResponseParser.parseResult(body, EntityType.BUSINESS_CARD)
            return PersonalAccountBalanceResponse(status, error, AccountBalances(balances))
        }
        return PersonalAccountBalanceResponse(ResponseStatus.ERROR, responseError(repository, response), null)
    }

    /**
     * Selects the tapped promo code unless it is already the one applied in the shared booking
     * state. In that case nothing happens and the popup stays open. With no promo applied,
     * applied?.number is null, so the tapped code is selected unless its own number is null too.
     */
    private fun onPromocodeSelected(p1: Any?): Any? {
        val promocode = p1 as PromoCodeEntity
        val presenter = receiver as ProfileMenuPresenter
        val number = promocode.number
        val applied = PreparingOrderInteractorImpl.bookingState.promo
        if (number != applied?.number) {
            presenter.promoInteractor.selectPromo(promocode.number)
            presenter.viewState.updatePromoState()
            presenter.viewState.dismissPromoPopup()
        }
        return Unit
    }

    /**
     * Maps the result of adding a promo code. The failure result has a null type, an empty name
     * and addedToAccount 0.
     */
    private fun mapAddPromocode(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as PromoCodeMapper
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val status = parseStatus(body)
            val error = parseError(repository, body)
            // A missing type reads as -1; with no PromocodeType code matching it, type stays null.
            val typeCode = body.optInt("type", -1)
            val type = PromocodeType.fromCode(typeCode)
            val name = body.optString("promo_code_name")
            // optInt gives 0 when added_to_account is absent, the same value the failure result
            // uses.
            val addedToAccount = body.optInt("added_to_account")
            return PromoResult(status, error, type, name, addedToAccount)
        }
        return PromoResult(ResponseStatus.ERROR, responseError(repository, response), null, "", 0)
    }

    /**
     * Turns each element of the body's array into a PromoCodeEntity. Each entry is read field by
     * field, and every nested array is optional and reads as an empty collection when missing.
     * Optional dates and times that are empty or fail to parse become null, so one bad value does
     * not fail the list. Status and error still come from the body, so a list with skipped entries
     * can still carry an OK status.
     */
    private fun mapPromocodes(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as PromoCodeMapper
        val timeParser = repository.timeParser
        val dateParser = repository.dateParser
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val promocodes = ArrayList<PromoCodeEntity>()
            val array = body.optJSONArray("array")
            if (array != null) {
                for (index in 0 until array.length()) {
                    // getJSONObject throws JSONException when an element is not an object, and the
                    // exception ends the whole mapping. The nested loops below behave the same
                    // way.
                    val item = array.getJSONObject(index)
                    val typeCode = item.optInt("type")
                    // continue drops only this entry. An element with an unknown type code is left
                    // out, and the rest are still mapped.
                    val type = PromocodeType.fromCode(typeCode) ?: continue

                    // Percent codes carry discount_proc. Every other type carries discount_price.
                    // Each value goes into a different holder class.
                    val discount: ParcelableBase = if (type == PromocodeType.DISCOUNT_PERCENT) {
                        ParcelableInt(item.optInt("discount_proc"))
                    } else {
                        IntParcelable(item.optInt("discount_price"))
                    }
                    val priceTypeCode = item.optInt("price_type", 0)
                    // An unknown price_type code falls back to PriceType.TOTAL. A missing one does
                    // too, unless some constant has code 0.
                    val priceType = PriceType.values().firstOrNull { it.code == priceTypeCode } ?: PriceType.TOTAL

                    var validFrom: Calendar? = null
                    // Each of the four optional fields has its own try block, so a bad value in
                    // one field leaves only that field null.
                    try {
                        val value = item.optString("valid_from")
                        validFrom = if (value.isNotEmpty()) dateParser.parse(value, null) else null
                    } catch (ignored: Throwable) {
                    }
                    var validTo: Calendar? = null
                    try {
                        val value = item.optString("valid_to")
                        validTo = if (value.isNotEmpty()) dateParser.parse(value, null) else null
                    } catch (ignored: Throwable) {
                    }
                    var validFromTime: OrderTime? = null
                    try {
                        val value = item.optString("valid_from_time")
                        validFromTime = if (value.isNotEmpty()) {
                            // The time is packed as hours*100 + minutes. For example, a parsed
                            // 09:45 becomes 945 and 23:05 becomes 2305.
                            timeParser.parse(value, null)?.let { OrderTime(it.get(Calendar.HOUR_OF_DAY) * 100 + it.get(Calendar.MINUTE)) }
                        } else {
                            null
                        }
                    } catch (ignored: Throwable) {
                    }
                    var validToTime: OrderTime? = null
                    try {
                        val value = item.optString("valid_to_time")
                        validToTime = if (value.isNotEmpty()) {
                            timeParser.parse(value, null)?.let { OrderTime(it.get(Calendar.HOUR_OF_DAY) * 100 + it.get(Calendar.MINUTE)) }
                        } else {
                            null
                        }
                    } catch (ignored: Throwable) {
                    }

                    // The area lists keep each entry's n string in array order, duplicates
                    // included.
                    val includedAreas = ArrayList<String>()
                    val areasIn = item.optJSONArray("a_in")
                    if (areasIn != null) {
                        for (j in 0 until areasIn.length()) {
                            includedAreas.add(areasIn.getJSONObject(j).optString("n"))
                        }
                    }
                    val excludedAreas = ArrayList<String>()
                    val areasOut = item.optJSONArray("a_out")
                    if (areasOut != null) {
                        for (j in 0 until areasOut.length()) {
                            excludedAreas.add(areasOut.getJSONObject(j).optString("n"))
                        }
                    }
                    // The id collections from here on are HashSets, so repeated ids collapse into
                    // one and order is lost.
                    val autoTypes = HashSet<Int>()
                    val autoTypesArray = item.optJSONArray("allowed_types_auto")
                    if (autoTypesArray != null) {
                        for (j in 0 until autoTypesArray.length()) {
                            autoTypes.add(autoTypesArray.getJSONObject(j).optInt("t"))
                        }
                    }
                    // Payment codes that do not resolve, or resolve to UNKNOWN, are dropped
                    // instead of stored.
                    val paymentTypes = HashSet<PaymentType>()
                    val paymentTypesArray = item.optJSONArray("allowed_types_money")
                    if (paymentTypesArray != null) {
                        for (j in 0 until paymentTypesArray.length()) {
                            val paymentType = PaymentType.fromCode(paymentTypesArray.getJSONObject(j).optInt("id"))
                            if (paymentType != null && paymentType != PaymentType.UNKNOWN) {
                                paymentTypes.add(paymentType)
                            }
                        }
                    }
                    val cities = HashSet<Int>()
                    val citiesArray = item.optJSONArray("allowed_cities")
                    if (citiesArray != null) {
                        for (j in 0 until citiesArray.length()) {
                            cities.add(citiesArray.getJSONObject(j).optInt("id"))
                        }
                    }
                    val serviceTypes = HashSet<ServiceType>()
                    val serviceTypesArray = item.optJSONArray("allowed_cities_types")
                    if (serviceTypesArray != null) {
                        for (j in 0 until serviceTypesArray.length()) {
                            // Service types are matched by the string type field, not an int id.
                            // Strings that match nothing are dropped.
                            val serviceType = ServiceType.fromCode(serviceTypesArray.getJSONObject(j).optString("type"))
                            if (serviceType != null) {
                                serviceTypes.add(serviceType)
                            }
                        }
                    }
                    val discountOptions = HashSet<Int>()
                    val discountOptionsArray = item.optJSONArray("discount_options")
                    if (discountOptionsArray != null) {
                        for (j in 0 until discountOptionsArray.length()) {
                            discountOptions.add(discountOptionsArray.getJSONObject(j).optInt("id"))
                        }
                    }

                    // The code shown to the user is seria and number joined with no separator:
                    // seria AB and number 123 give AB123. is_active counts as true only for 1. The
                    // boolean after discountOptions is always false. min_allowed_porters_cnt reads
                    // as 0 when absent.
                    promocodes.add(
                        PromoCodeEntity(
                            item.optString("_id"),
                            item.optString("seria") + item.optString("number"),
                            item.optString("name"),
                            type,
                            discount,
                            priceType,
                            item.optInt("is_active") == 1,
                            validFrom,
                            validTo,
                            validFromTime,
                            validToTime,
                            includedAreas,
                            excludedAreas,
                            autoTypes,
                            paymentTypes,
                            cities,
                            serviceTypes,
                            discountOptions,
                            false,
                            item.optInt("min_allowed_porters_cnt"),
                            item.optInt("min_order_sum", 0)
                        )
                    )
                }
            }

            return PromocodesResult(parseStatus(body), parseError(repository, body), promocodes)
        }
        return PromocodesResult(ResponseStatus.ERROR, responseError(repository, response), emptyList())
    }

    /**
     * Builds PromotionDetails from the data object. Title and subtitle go through fromHtml,
     * description blocks are flattened into paragraphs, and start and end dates are parsed in the
     * city's time zone. A missing data object gives null details together with the body's status.
     * A non-success response gives ERROR with a null error, unlike the card and promo mappers.
     */
    private fun mapPromotionDetails(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ProfileRepository
        val timeZoneProvider = repository.timeZoneProvider
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val data = body.optJSONObject("data")
            val details: PromotionDetails?
            if (data != null) {
                val slug = data.optString("slug")
                val imageUrl = data.optJSONObject("image")?.optString("url")
                val paragraphs = ArrayList<CharSequence>()
                val blocks = data.optJSONObject("description")?.optJSONArray("blocks")
                if (blocks != null) {
                    for (i in 0 until blocks.length()) {
                        // A block's data is either an object holding one text paragraph or an
                        // array of title/description entries. Blocks with any other kind of data
                        // are ignored.
                        val blockData = blocks.optJSONObject(i)?.opt("data")
                        if (blockData is JSONObject) {
                            val text = blockData.optString("text")
                            // Empty text is skipped so that it adds no extra blank paragraph to
                            // the joined result.
                            if (text.isNotEmpty()) {
                                paragraphs.add(ProfileRepository.fromHtml(text))
                            }
                        } else if (blockData is JSONArray) {
                            val lines = ArrayList<CharSequence>()
                            for (j in 0 until blockData.length()) {
                                val entry = blockData.optJSONObject(j) ?: continue
                                val entryTitle = entry.optString("title")
                                val entryText = entry.optString("description")
                                // An entry with both parts becomes one line, "title —
                                // description". An entry with one part becomes that part alone. An
                                // entry with neither part is dropped.
                                if (entryTitle.isNotEmpty() && entryText.isNotEmpty()) {
                                    lines.add(
                                        SpannableStringBuilder()
                                            .append(ProfileRepository.fromHtml(entryTitle))
                                            .append(" \u2014 ")
                                            .append(ProfileRepository.fromHtml(entryText))
                                    )
                                    continue
                                }
                                if (entryText.isNotEmpty()) {
                                    lines.add(ProfileRepository.fromHtml(entryText))
                                } else if (entryTitle.isNotEmpty()) {
                                    lines.add(ProfileRepository.fromHtml(entryTitle))
                                }
                            }
                            // A list block is appended to the preceding paragraph, if there is one.
                            if (!paragraphs.isEmpty()) {
                                // The list is merged into the previous paragraph on new lines. For
                                // example, paragraphs [A] followed by a list with lines L1 and L2
                                // become one paragraph "A\nL1\nL2".
                                val previous = paragraphs.removeAt(paragraphs.lastIndex)
                                val builder = StringBuilder()
                                builder.append(previous)
                                builder.append("\n")
                                lines.joinTo(builder, "\n")
                                paragraphs.add(builder)
                            } else {
                                val builder = SpannableStringBuilder()
                                lines.joinTo(builder, "\n")
                                paragraphs.add(builder)
                            }
                        }
                    }
                }
                val title = ProfileRepository.fromHtml(data.optString("title"))
                val subtitle = ProfileRepository.fromHtml(data.optString("subtitle"))
                val image = if (imageUrl != null) {
                    UrlCacheKey(imageUrl, StringFormatter.concatStrings("sitePromotion", slug))
                } else {
                    null
                }
                val company = data.optString("company")
                val dateFormat = DateFormats.iso
                // Both dates use DateFormats.iso and the city time zone. Nothing here catches
                // exceptions from parse, unlike the promo code dates in mapPromocodes.
                val dateStart = dateFormat.parse(data.optString("dateStart"), timeZoneProvider.getCityTimeZone())
                val dateEnd = dateFormat.parse(data.optString("dateEnd"), timeZoneProvider.getCityTimeZone())
                // joinToString returns a String, so paragraphs end up separated by one empty line
                // and the result holds characters only.
                val text = paragraphs.joinToString("\n\n")
                details = PromotionDetails(slug, title, subtitle, image, company, dateStart, dateEnd, text)
            } else {
                details = null
            }
            return PromotionResult(parseStatus(body), parseError(repository, body), details)
        }
        return PromotionResult(ResponseStatus.ERROR, null, null)
    }

    /**
     * Maps the promotion list. Each data element becomes a SuggestionItem with fromHtml title and
     * subtitle, an optional image and its order value. The list is sorted with KindComparator(16)
     * when it holds more than one item. A non-success response gives ERROR, a null error and an
     * empty list.
     */
    private fun mapPromotionsV2(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ProfileRepository
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val array = body.optJSONArray("data")
            val items = ArrayList<SuggestionItem>()
            if (array != null) {
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    val slug = item.optString("slug")
                    val imageUrl = item.optJSONObject("image")?.optString("url")
                    val title = ProfileRepository.fromHtml(item.optString("title"))
                    val subtitle = ProfileRepository.fromHtml(item.optString("subtitle"))
                    val image = if (imageUrl != null) {
                        // The cache name appends the array index to the slug, so entries that
                        // share a slug still get distinct keys. For example, slug spring at index
                        // 2 gives sitePromotionspring2.
                        UrlCacheKey(imageUrl, "sitePromotion$slug$index")
                    } else {
                        null
                    }
                    items.add(SuggestionItem(slug, title, subtitle, image, item.optInt("order")))
                }
            }
            if (items.size > 1) {
                items.sortWith(KindComparator(16))
            }
            return PromotionsResult(parseStatus(body), parseError(repository, body), items)
        }
        return PromotionsResult(ResponseStatus.ERROR, null, emptyList())
    }

    /**
     * Keeps only entries whose public field is 1 and removes every tagsRegex match from title and
     * entry. The list is sorted with KindComparator(15) when more than one entry remains. The
     * image key is built even when the image string is empty, and its index i counts the skipped
     * non-public entries as well.
     */
    private fun mapSitePromotions(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ProfileRepository
        val regex = repository.tagsRegex
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val array = body.optJSONArray("data")
            val list = ArrayList<TextPromotion>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    if (item.optInt("public") == 1) {
                        val id = item.optString("id")
                        val title = regex.replace(item.optString("title"), "")
                        val entry = regex.replace(item.optString("entry"), "")
                        val image = UrlCacheKey(item.optString("image"), "sitePromotion$id$i")
                        val link = item.optString("link")
                        list.add(TextPromotion(id, title, entry, image, item.optInt("sort"), link, null))
                    }
                }
                if (list.size > 1) {
                    list.sortWith(KindComparator(15))
                }
            }
            return PromotionsResult(parseStatus(body), parseError(repository, body), list)
        }
        return PromotionsResult(ResponseStatus.ERROR, null, emptyList())
    }

    /**
     * Reads the order's rating and its answers. Answers come from the answers array when it is
     * present, then from the answers_s string, and are otherwise an empty list. The rated flag is
     * true only when the clamped rating is above 0, so a missing or negative rating counts as not
     * rated.
     */
    private fun mapOrderRating(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as OrderFeedbackRepository
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            var orderRating = body.optDouble("order_rating", 0.0).toFloat()
            // The rating is clamped to 0..5: 7.5 becomes 5, -1 becomes 0, and 3.5 stays as it is.
            orderRating = if (orderRating < 0f) 0f else if (orderRating > 5f) 5f else orderRating
            val answersArray = body.optJSONArray("answers")
            val answersString = body.optString("answers_s")
            val status = parseStatus(body)
            val error = parseError(repository, body)
            val note = body.optString("order_rating_note")
            val answers: List<GetPriceItem> = if (answersArray != null) {
                (0 until answersArray.length()).map { index ->
                    val answer = answersArray.getJSONObject(index)
                    GetPriceItem(
                        answer.optString("question_id"),
                        answer.optInt("type_id"),
                        answer.optString("answer")
                    )
                }
            } else if (answersString.isNotEmpty()) {
                // Fallback format: "questionId:typeId:answer" entries separated by "[|::|]".
                answersString.split("[|::|]").mapNotNull { part ->
                    val fields = part.split(":")
                    // split treats "[|::|]" literally, not as a regex. For example,
                    // "q1:2:yes[|::|]q2:x:no" gives one item (q1, 2, yes), because x is not an
                    // int. Only fields[2] is read, so an answer that contains ':' keeps only its
                    // text up to that colon.
                    if (fields.size >= 3) {
                        val questionId = fields[0]
                        val typeId = fields[1].toIntOrNull()
                        val answer = fields[2]
                        if (questionId.isNotEmpty() && typeId != null) {
                            GetPriceItem(questionId, typeId, answer)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            } else {
                emptyList()
            }
            return OrderRatingResult(status, error, orderRating > 0f, orderRating, note, answers)
        }
        // The failure result has a null note and null answers. A success with no answers gets an
        // empty list instead.
        return OrderRatingResult(ResponseStatus.ERROR, responseError(repository, response), false, 0f, null, null)
    }

    /**
     * Collects the survey questions and sorts them with KindComparator(23) when there are two or
     * more. The response's fromCache flag is passed through to the result. The three checkbox
     * flags are true only when cb_ppd, cb_ads and cb_dpd equal 1.
     */
    private fun mapRatingQuestions(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as OrderFeedbackRepository
        val success = response as? SuccessResponse
        // success is kept apart from body because its fromCache flag is read further down.
        val body = success?.body as JSONObject?
        if (success != null && body != null) {
            val questions = ArrayList<SurveyQuestion>()
            val array = body.optJSONArray("questions")
            if (array != null) {
                for (i in 0 until array.length()) {
                    // optJSONObject returns null for an element that is not an object, so such an
                    // element is skipped without ending the mapping, unlike getJSONObject in
                    // mapPromocodes.
                    val question = array.optJSONObject(i)
                    if (question != null) {
                        questions.add(
                            SurveyQuestion(
                                question.optString("question_id"),
                                question.optInt("type_id"),
                                question.optInt("sort_num"),
                                question.optString("question")
                            )
                        )
                    }
                }
            }
            if (questions.size > 1) {
                questions.sortWith(KindComparator(23))
            }
            return GetRatingQuestions(
                parseStatus(body),
                parseError(repository, body),
                success.fromCache,
                questions,
                body.optInt("cb_ppd") == 1,
                body.optInt("cb_ads") == 1,
                body.optInt("cb_dpd") == 1
            )
        }
        return GetRatingQuestions(
            ResponseStatus.ERROR,
            responseError(repository, response),
            false,
            emptyList(),
            false,
            false,
            false
        )
    }

    /**
     * Delegates to the feedback repository's own obtainBaseResponse. Kind 28 and the default
     * branch do the same thing, differing only in the receiver type they cast to.
     */
    private fun obtainRatingBaseResponse(p1: Any?): Any? {
        val response = p1 as BaseResponse
        return (receiver as OrderFeedbackRepository).obtainBaseResponse(response)
    }

    /**
     * Extracts per-location ETAs from the nested obj. The inner status is read from status, then
     * sts, and counts as success when both are missing. Distances are read only when it succeeds.
     * The returned status and error still come from the outer body, so an OK result can carry an
     * empty list.
     */
    private fun mapETAFromOneToAll(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as RouteRepository
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val distances = ArrayList<LocationEta>()
            val obj = body.optJSONObject("obj")
            if (obj != null) {
                // optInt returns its Int.MIN_VALUE default only when the field is missing or
                // unreadable, so a real 0 is still told apart. For example, sts 1 with no status
                // gives OK, and status 0 gives ERROR.
                var code = obj.optInt("status", Int.MIN_VALUE)
                if (code == Int.MIN_VALUE) {
                    code = obj.optInt("sts", Int.MIN_VALUE)
                }
                // A missing status counts as success.
                val objStatus = if ((if (code == Int.MIN_VALUE) 1 else code) == 1) ResponseStatus.OK else ResponseStatus.ERROR
                if (objStatus == ResponseStatus.OK) {
                    val array = obj.optJSONArray("distances")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val distance = array.optJSONObject(i)
                            val locationId = distance.optInt("loc_id", -1)
                            // An entry with no loc_id reads as -1 and is skipped. Missing distance
                            // or time read as 0.
                            if (locationId >= 0) {
                                distances.add(
                                    LocationEta(locationId, distance.optInt("distance"), distance.optInt("time"))
                                )
                            }
                        }
                    }
                }
            }
            return CollectionETAResponse(parseStatus(body), parseError(repository, body), distances)
        }
        return CollectionETAResponse(ResponseStatus.ERROR, responseError(repository, response), emptyList())
    }

    /**
     * Hands a successful JSON body to the repository's responseParser together with the response's
     * fromCache flag. Any other response gives an ERROR ExtendedStatusResult.
     */
    private fun mapSettings(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as SettingsRepository
        val success = response as? SuccessResponse
        val body = success?.body as JSONObject?
        if (success != null && body != null) {
            return repository.responseParser.parseSettings(body, success.fromCache)
        }
        return ExtendedStatusResult(ResponseStatus.ERROR, responseError(repository, response), false, null)
    }

    /**
     * Routes each signal by its type. Cancellations are queued and flushed by a restarted job,
     * position updates go to eventChannel, and every other signal goes to signalChannel.
     */
    private fun onOrderEvent(p1: Any?): Any? {
        val event = p1 as TGFSignal
        val processor = receiver as SignalManager
        if (event is OrderCancelledSignal) {
            // The previous flush job is cancelled before the new one is launched. After a burst of
            // cancellations, only the job from the last one is left uncancelled.
            processor.job?.cancel()
            val queue = processor.ordersChangedSignalsQueue
            synchronized(queue) {
                // Each entry is keyed by OrderChanged followed by the order id, so order 42 is
                // stored under OrderChanged42. The put is made while holding the queue's own
                // monitor.
                processor.ordersChangedSignalsQueue.put("OrderChanged" + event.orderId, event)
            }
            processor.job = processor.scope.launch { OrderSignalsFlusher(processor)(this) }
        } else if (event is OrderPositionSignal) {
            // Each emit runs in its own launched coroutine, so this callback never suspends. The
            // order of emissions from separate launches depends on the scope's dispatcher.
            processor.scope.launch { processor.eventChannel.emit(event) }
        } else {
            processor.scope.launch { processor.signalChannel.emit(event) }
        }
        return Unit
    }

    /**
     * Reacts to each edit of the phone field. It stores the value and shows the password button
     * only for a valid number whose resolved account requires a password. It logs an analytics
     * event the first time a valid number is seen by this presenter. Separately, when the last
     * country code contains TH, a number whose digits start with 0 resets the input template.
     */
    private fun onPhoneChanged(p1: Any?): Any? {
        val phone = p1 as String
        val presenter = receiver as SigninPhonePresenter
        // The phone is stored first, because the account lookup reads presenter.phoneNumber.
        presenter.phoneNumber = phone
        if (PhoneNumberFormatter.isValidNumber(phone)) {
            val viewState = presenter.viewState
            val account = presenter.authSettings.resolveAccount(presenter.phoneNumber, AppConfig.flavor.defaultService)
            viewState.setPasswordButtonVisible(account != null && account.passwordRequired)
            if (!presenter.knownPasswordShown) {
                presenter.knownPasswordShown = true
                // runCatching keeps a logging failure from breaking input handling.
                // knownPasswordShown is set before the log call, so a failed log is not retried.
                runCatching {
                    Analytics.firebaseAnalytics?.logEvent("reg_show_known_pass", null)
                }
            }
        } else {
            presenter.viewState.setPasswordButtonVisible(false)
        }
        val countryCode = PhoneNumberTextWatcher.lastIsoCode
        // lastIsoCode is static state on PhoneNumberTextWatcher, so this check follows the country
        // the watcher saw last, not anything kept in this presenter.
        if (countryCode != null && countryCode.contains("TH")) {
            if (DigitExtractor.extractDigits(phone).startsWith("0")) {
                val format = CountryResolver.findByIsoCode("TH")
                if (format != null) {
                    presenter.viewState.setPhoneTemplate(format)
                } else {
                    // When no TH format is found, the field is cleared instead of given a
                    // template.
                    presenter.viewState.setPhoneText("")
                }
            }
        }
        return Unit
    }

    /**
     * Shows the new counter value as text, so 7 appears as "7". Input that is not a Number throws
     * ClassCastException.
     */
    private fun onCounterChanged(p1: Any?): Any? {
        val value = (p1 as Number).toInt()
        val activity = receiver as TestViewModelActivity
        activity.textView2.text = value.toString()
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun selectThemeMode(p1: Any?): Any? {
        val position = (p1 as Number).toInt()
        val activity = receiver as ThemeSettingsActivity

        // Negative or out-of-range positions, and a tap on the mode already selected, change
        // nothing. For the theme list the adapter keeps the mode array in extra and the selected
        // mode in listener.
        if (position >= 0) {
            val mode = (activity.adapter.extra as Array<ThemeMode>).getOrNull(position)
            if (mode != null) {
                val adapter = activity.adapter
                val modes = adapter.extra as Array<ThemeMode>
                // The cast requires listener to hold a ThemeMode or null. Any other value throws
                // here.
                if ((adapter.listener as ThemeMode?) != mode) {
                    val current = adapter.listener as ThemeMode?
                    val oldIndex = modes.indexOfFirst { it == current }
                    val newIndex = modes.indexOfFirst { it == mode }
                    adapter.listener = mode
                    // With no previous selection, oldIndex is -1, so the whole list is redrawn
                    // instead of two rows.
                    if (oldIndex != -1 && newIndex != -1) {
                        adapter.notifyItemChanged(oldIndex)
                        adapter.notifyItemChanged(newIndex)
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        return Unit
    }

    /**
     * Reads order_tea as the tip amount. It is 0 when the field is absent or the response failed.
     */
    private fun mapOrderTips(p1: Any?): Any? {
        val response = p1 as BaseResponse
        val repository = receiver as ErrorMapper
        val body = (response as? SuccessResponse)?.body as JSONObject?
        if (body != null) {
            val tips = body.optInt("order_tea", 0)
            return SetTeaOrderResult(parseStatus(body), parseError(repository, body), tips)
        }
        return SetTeaOrderResult(ResponseStatus.ERROR, responseError(repository, response), 0)
    }

    /**
     * Same delegation as obtainRatingBaseResponse, but with an ErrorMapper receiver.
     */
    private fun obtainTipsBaseResponse(p1: Any?): Any? {
        val response = p1 as BaseResponse
        return (receiver as ErrorMapper).obtainBaseResponse(response)
    }

    /**
     * Reached for kind 29 and for every other kind outside 0 to 28. This matches the
     * ResponseParser owner the companion reports for those kinds.
     */
    private fun obtainApiBaseResponse(p1: Any?): Any? {
        val response = p1 as BaseResponse
        return (receiver as ResponseParser).obtainBaseResponse(response)
    }

    companion object {
        /**
         * Supplies the owner class the secondary constructor reports. Unlisted kinds, including
         * all the UI kinds, fall back to ResponseParser.
         */
        private fun ownerOf(kind: Int): Class<*> = when (kind) {
            8 -> ResponseParser::class.java
            10, 11 -> PromoCodeMapper::class.java
            12, 13, 14 -> ProfileRepository::class.java
            15, 16, 17 -> OrderFeedbackRepository::class.java
            18 -> RouteRepository::class.java
            19 -> SettingsRepository::class.java
            27, 28 -> ErrorMapper::class.java
            29 -> ResponseParser::class.java
            else -> ResponseParser::class.java
        }

        /**
         * These are the reported method names and need not match the private branch names in this
         * class. For example, kind 12 reports mapFreightPromotionDetails while invoke calls
         * mapPromotionDetails.
         */
        private fun nameOf(kind: Int): String = when (kind) {
            8 -> "mapPersonalAccountBalances"
            10 -> "mapAddPromocode"
            11 -> "mapPromocodes"
            12 -> "mapFreightPromotionDetails"
            13 -> "mapFreightPromotionsV2"
            14 -> "getRidePromotions"
            15 -> "mapOrderRating"
            16 -> "mapRatingQuestions"
            17 -> "obtainBaseResponse"
            18 -> "mapETAFromOneToAll"
            19 -> "mapSettings"
            27 -> "mapOrderTips"
            28 -> "obtainBaseResponse"
            29 -> "obtainBaseResponse"
            else -> "mapOrderCardId"
        }

        /**
         * Each value is a JVM method descriptor: the name, the parameter types in parentheses,
         * then the return type, with class types written as L...;. It has to stay consistent with
         * nameOf and ownerOf, because FunctionReference compares owner, name and signature
         * together in equals and hashCode.
         */
        private fun signatureOf(kind: Int): String = when (kind) {
            8 -> "mapPersonalAccountBalances(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/PersonalAccountBalanceResponse;"
            10 -> "mapAddPromocode\$tgf_core_promo_release(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/promo/domain/entity/response/AddPromoResponse;"
            11 -> "mapPromocodes\$tgf_core_promo_release(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/promo/domain/entity/response/PromocodesListResponse;"
            12 -> "mapFreightPromotionDetails(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/promotions/domain/entity/PromotionDetailsResponse;"
            13 -> "mapFreightPromotionsV2(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/promotions/domain/entity/PromotionsResponse;"
            14 -> "getRidePromotions(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/promotions/domain/entity/PromotionsResponse;"
            15 -> "mapOrderRating(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/GetRatingResponse;"
            16 -> "mapRatingQuestions(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/GetRatingQuestions;"
            17 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
            18 -> "mapETAFromOneToAll(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/drivers/domain/entity/response/CollectionETAResponse;"
            19 -> "mapSettings\$tgf_core_settings_release(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/settings/domain/entity/response/SettingsResponse;"
            27 -> "mapOrderTips(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/order/domain/entity/response/GetOrderTipsResponse;"
            28 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
            29 -> "obtainBaseResponse(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/repository/response/api/BaseApiResponse;"
            else -> "mapOrderCardId(Ltgf/core/network/common/response/BaseResponse;)Ltgf/core/payment/domain/repository/response/OrderCardIdResponse;"
        }
    }
}
