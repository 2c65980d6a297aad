/*
 * Keeps the app's current payment choice and the cached payment sources (bank cards, business
 * cards, family scores, account settings) in step, and exposes them as flows. The selection and
 * the last list live in the companion object, so every instance shares them; selectPayment is the
 * single place that changes the selection and emits it on stateFlowPaymentsList. The select
 * methods and resolvePayment load a source through its repository and then pick a matching item.
 * refreshPayment and calculateAmountResult work on an already chosen PaymentInfo, and
 * refreshPayments resets the selection, the caches and the preferences in one pass.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Most repositories are kept under a second name. The getters below hand them out under the names
 * other code reads, so either name reaches the same object.
 */
class PaymentsInteractor(
    private val paymentRules: PaymentRules,
    private val citySettingsInteractor: CitySettingsManager,
    private val bankCardsInteractor: PaymentsRepository,
    internal val businessCardsInteractor: CardCacheRepository,
    private val familyScoreInteractor: RatingsRepository,
    private val personalAccountInteractor: PaymentCacheManager,
    internal val paymentsRepository: PaymentCdiClient,
    private val currencyHelper: CitySettingsCache,
    internal val prefs: PreferenceStore,
    internal val logger: Logger
) {

    /**
     * Companion state is process-wide: a second instance reads and overwrites the same selection,
     * discount card and list.
     */
    companion object {
        /**
         * Cash, flagged as selected. Every reset and every fallback selects this same object, so
         * selectPayment's equality check sees repeated defaults as no change.
         */
        val DEFAULT_PAYMENT = PaymentTypeSelection(PaymentType.CASH, true)
        val defaultPayment: PaymentInfo get() = DEFAULT_PAYMENT

        var lastCityId: Int? = null
            private set

        var lastFilter: ServiceType? = null
            private set

        var discountCard: Card? = null

        var updateCounter = 0

        /**
         * Kept as List<Any> and read back through the unchecked cast in payments, so a list
         * holding other types would only fail when an element is used as PaymentInfo.
         */
        private var lastItems: List<Any> = emptyList()

        /** The last accepted list (runPaymentsRefresh keeps it and compares a new load with it). */
        @Suppress("UNCHECKED_CAST")
        var payments: List<PaymentInfo>
            get() = lastItems as List<PaymentInfo>
            set(value) { lastItems = value }

        var selectedPayment: PaymentInfo = DEFAULT_PAYMENT
    }

    /**
     * SupervisorJob lets one failed child (a flow collector, a follow-up load, a list update) fail
     * without cancelling the others. Dispatchers.IO keeps the loads off the caller's thread.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val dispatchers = DispatcherHolder

    /** The bank cards' loader, for callers that reload the cards themselves. */
    internal val paymentsLoader: PaymentsRepository get() = bankCardsInteractor
    /** The family scores and the account settings, under the names collectPaymentMethods reads. */
    internal val ratingsRepository: RatingsRepository get() = familyScoreInteractor
    internal val russianCitySettingsManager: PaymentCacheManager get() = personalAccountInteractor
    /**
     * Holds one replayed list plus one buffered list. With BufferOverflow.SUSPEND, emit waits when
     * a slow subscriber leaves both slots full.
     */
    val paymentsFlow = MutableSharedFlow<List<Any>>(1, 1, BufferOverflow.SUSPEND)
    val paymentsEvents = MutableSharedFlow<Unit>(1, 1)
    /**
     * Starts from whatever the shared selection is when this instance is built, not always from
     * DEFAULT_PAYMENT.
     */
    val stateFlowPaymentsList = MutableStateFlow(selectedPayment)
    val stateFlowSelected = MutableStateFlow(discountCard)
    /**
     * Read once at construction, with 0.99 when the preference is absent. Later changes to the
     * preference do not reach this flow.
     */
    val minRatio = MutableStateFlow(prefs.prefs.getFloat("ssubp", 0.99f))

    /**
     * Properties are initialised in declaration order, so scope and the flows above must stay
     * declared before this block. Moving them below would make launchIn see null.
     */
    init {
        merge(
            this.bankCardsInteractor.paymentFlow.filterNotNull(),
            this.businessCardsInteractor.cardsFlow,
            this.familyScoreInteractor.updates,
            this.personalAccountInteractor.paymentFlow
        ).onEach(::onPaymentsChanged).launchIn(scope)

        // Discount-card updates are collected apart from the merged payment sources, so the two
        // handlers run in separate collectors.
        this.businessCardsInteractor.updatesFlow.onEach(::onDiscountCardsChanged).launchIn(scope)
    }

    private fun onPaymentsChanged(value: Any?) {
    }

    private fun onDiscountCardsChanged(cards: CardList) {
    }

    /**
     * Volatile because updatePaymentsList writes it around work on the IO scope while other
     * threads may read it.
     */
    @Volatile
    internal var updating = false
    private var pendingJob: Deferred<PaymentsResult>? = null

    /**
     * The result is either an OperationResult or the repository's load result, which is why the
     * return type is Any.
     */
    suspend fun selectCardPayment(
        cityId: Int,
        cardId: String?
    ): Any {
        // A null or empty id is a no-op success; the current selection stays.
        if (cardId == null || cardId.isEmpty()) {
            return OperationResult(ResultStatus.OK, null)
        }
        // Bank card stored in preferences
        val pref = prefs.prefs
        // The stored card is rebuilt only when both the id key and the number key are present.
        // Missing text fields become empty and missing ints become Int.MAX_VALUE.
        val savedId = pref.getString("dpid", null)
        val savedCard = if (savedId != null) {
            val details = pref.getString("dbcn0", null) ?: ""
            val number = pref.getString("dbcn1", null)
            if (number != null) {
                BankCard(
                    savedId,
                    details,
                    number,
                    pref.getString("dbcn2", null) ?: "",
                    pref.getInt("dbcn3", Int.MAX_VALUE),
                    pref.getInt("dbcn4", Int.MAX_VALUE),
                    pref.getString("dbcn5", null),
                    TariffHelper.detectCardType(number),
                    pref.getBoolean("dbcn6", false),
                    pref.getBoolean("dbcn7", false)
                )
            } else {
                null
            }
        } else {
            null
        }
        // With no stored card for the requested id, the caller waits for the load. The requested
        // card is selected if found, and the default cash payment is selected only when the load
        // returned no items and no error.
        if (savedCard == null || savedCard.id != cardId) {
            val loaded = bankCardsInteractor.loadPayments(cityId)
            if (loaded.hasItems) {
                val card = loaded.items.find { it.id == cardId }
                if (card != null) {
                    selectPayment(CardPaymentMethod(card, true))
                }
                // Returned even when the card was not among the items; in that case the selection
                // is left unchanged.
                return loaded
            }
            if (!loaded.hasError) {
                val result = OperationResult(ResultStatus.OK, null)
                selectPayment(DEFAULT_PAYMENT)
                return result
            }
            return loaded
        }
        // Fast path: select the stored copy now so the caller need not wait. The launched
        // follow-up then swaps in the freshly loaded card.
        selectPayment(CardPaymentMethod(savedCard, true))
        val result = OperationResult(ResultStatus.OK, null)
        // Runs in the interactor's scope, so it outlives the caller and is not cancelled with it.
        scope.launch {
            cardSelectionFollowUp(cityId, cardId)
        }
        return result
    }

    /**
     * If the reload lacks the card or fails, the stored copy picked by selectCardPayment stays
     * selected.
     */
    private suspend fun cardSelectionFollowUp(cityId: Int, cardId: String) {
        val loaded = bankCardsInteractor.loadPayments(cityId)
        if (loaded.hasItems) {
            loaded.items.find { it.id == cardId }?.let { card ->
                selectPayment(CardPaymentMethod(card, true))
            }
        }
    }

    /**
     * Unlike selectCardPayment there is no stored fast path and no fallback to cash: a missing
     * card leaves the selection as it was.
     */
    suspend fun selectBusinessCardPayment(
        cityId: Int,
        cardId: String?
    ): Any {
        if (cardId == null || cardId.isEmpty()) {
            return OperationResult(ResultStatus.OK, null)
        }
        val loaded =
            businessCardsInteractor.loadCards(cityId)

        if (loaded.hasItems) {
            val items = loaded.items
            val dc = items.find { it.id == cardId }

            if (dc != null) {
                val businessCardItem = BusinessCardItem(dc, true)
                selectPayment(businessCardItem)
            }

        }
        return loaded
    }

    suspend fun updateDiscountCard(cityId: Int) {
        // The load runs before the preference is checked, so the cache is filled even when no
        // discount card is chosen.
        val loaded =
            businessCardsInteractor.getOrFetch(cityId, CompanyCardType.DISCOUNT, false, false)

        val ddcid = prefs.prefs.getString("ddcid", null)
        if (ddcid == null) {
            // The null is emitted only when a card was set, which avoids a redundant reset.
            if (discountCard != null) {
                discountCard = null
                stateFlowSelected.emit(null)
            }
            return
        }
        var card: Card? = null
        if (loaded.hasItems) {
            // lastOrNull means the last of several items with the same id wins. With no items, or
            // no match, the discount card becomes null.
            card = loaded.items.lastOrNull { it.id == ddcid }
        }
        discountCard = card
        // StateFlow drops a value equal to the current one, so re-emitting the same card does not
        // notify collectors.
        stateFlowSelected.emit(card)
    }

    suspend fun selectFamilyScorePayment(phoneNumber: String?): Any {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return OperationResult(ResultStatus.OK, null)
        }
        val loaded = familyScoreInteractor.fetchScores(false)
        // The phone is selected when any score lists it as the parent number. The loaded result is
        // returned whether or not a match was found.
        if (loaded.scores.isNotEmpty()) {
            val items = loaded.scores
            for (item in items) {
                if (item.parentPhoneNumber == phoneNumber) {
                    selectPayment(PhoneNumberCategory(phoneNumber, true))
                    break
                }
            }
        }
        return loaded
    }

    suspend fun loadAccountDefault(): OperationResult {
        val accountInteractor = personalAccountInteractor
        // Settings are fetched only when nothing is cached. The fetch result is discarded, and the
        // account is selected and OK returned even if the fetch failed.
        if (PaymentCacheManager._cachedSettings == null) {
            accountInteractor.fetchSettings(1)
        }
        selectPayment(PaymentTypeSelection(PaymentType.ACCOUNT, true))
        return OperationResult(ResultStatus.OK, null)
    }

    /**
     * The start-up load of the city's payment sources, side by side: the bank cards (loaded afresh
     * when reloadBankCards), the business cards, the family scores and, when none are cached, the
     * account settings. Their results are merged into one.
     */
    suspend fun appLoadPayments(partnerMode: Int, reloadBankCards: Boolean): OperationResult = coroutineScope {
        // Inside coroutineScope, a failure in any of the four loads cancels the others and is
        // rethrown to the caller.
        val cards = async { bankCardsInteractor.loadPayments(partnerMode, cached = false, changed = reloadBankCards) }
        val businessCards = async { businessCardsInteractor.loadCards(partnerMode) }
        val familyScores = async { familyScoreInteractor.fetchScores(false) }
        val account = async {
            if (PaymentCacheManager._cachedSettings == null) personalAccountInteractor.fetchSettings(1)
            else OperationResult(ResultStatus.OK, null)
        }
        // Results merge in a fixed order: bank cards, business cards, scores, account.
        cards.await().merge(businessCards.await()).merge(familyScores.await()).merge(account.await())
    }

    fun calculateAmountResult(cityId: Int, payment: PaymentInfo): PaymentAmountLimit {
        val settings = currencyHelper.getCitySettings(cityId)
        // Without city settings, balances are read under id 0.
        val id = settings?.id ?: 0
        // The when has no else branch, so a new PaymentInfo subtype must get a branch here before
        // this compiles.
        val amount = when (payment) {
            is CardPaymentMethod, is CarPaymentItem -> {
                UnlimitedAmount()
            }

            is BusinessCardItem -> {
                val card = payment.card
                // Example: balance 500 and overdraft 200 give a limit of 700; an unlimited card
                // ignores both.
                if (card.unlimitedBalance) UnlimitedAmount() else AccountPaymentItem(card.companyBalance + card.companyOverdraft)
            }

            is PhoneNumberCategory -> {
                val member = RatingsRepository.findByPhone(payment.parentPhoneNumber)
                // An unknown phone, or no balance under the id, gives 0.
                AccountPaymentItem(if (member != null) member.balance.get(id, 0) else 0)
            }

            is InsuranceSelection -> {
                AccountPaymentItem(payment.limit)
            }

            is PaymentTypeSelection -> {
                if (payment.type == PaymentType.ACCOUNT) {
                    AccountPaymentItem(PaymentCacheManager.getBalance(id) ?: 0)
                } else {
                    UnlimitedAmount()
                }
            }
        }
        return amount
    }

    /**
     * Example: the business card above returns 700, while cash or any bank card returns
     * Int.MAX_VALUE.
     */
    fun getFeeForPayment(cityId: Int, payment: PaymentInfo): Int {
        val amountResult = calculateAmountResult(cityId, payment)
        if (amountResult is AccountPaymentItem) {
            return amountResult.value
        }
        return Int.MAX_VALUE
    }

    suspend fun resolvePayment(cityId: Int, paymentType: PaymentType, id: String?): PaymentInfo? {
        // Ordinals of the payment types backed by business cards, bank cards and family scores
        return when (paymentType.ordinal) {
            // Matching on ordinals ties these branches to the declaration order of PaymentType;
            // reordering the enum sends types to the wrong branch.
            2 -> {
                if (id == null || id.length <= 0) {
                    return null
                }
                businessCardsInteractor.findCard(cityId, id)?.let { card ->
                    BusinessCardItem(card, false)
                }
            }

            5 -> {
                if (id == null || id.length <= 0) {
                    return null
                }
                bankCardsInteractor.finalizePayment(cityId, id)?.let { card ->
                    CardPaymentMethod(card, false)
                }
            }

            18 -> {
                if (id == null || id.length <= 0) {
                    return null
                }
                familyScoreInteractor.getScoreForPhone(id)?.let { member ->
                    PhoneNumberCategory(member.parentPhoneNumber, false)
                }
            }

            else -> {
                // Every other type becomes a plain, unselected type selection with no lookup and
                // no id check.
                PaymentTypeSelection(paymentType, false)
            }
        }
    }

    /**
     * Swaps a payment for its cached copy and recomputes its selected flag against the current
     * selection. It returns null when the cache no longer holds the item.
     */
    fun refreshPayment(payment: PaymentInfo): PaymentInfo? {
        when (payment) {
            is CardPaymentMethod -> {
                val card = payment.card
                // Looked up by both id and pan. The selected flag is true only if the current
                // selection is the same kind of card with the same id.
                val cached = bankCardsInteractor.findCard(card.id, card.pan)
                if (cached != null) {
                    val selectedId = (selectedPayment as? CardPaymentMethod)?.card?.id
                    return CardPaymentMethod(cached, selectedId == cached.id)
                }
            }

            is CarPaymentItem -> {
                val card = payment.card
                val cached = bankCardsInteractor.findCard(card.id, card.pan)
                if (cached != null) {
                    val selectedId = (selectedPayment as? CarPaymentItem)?.card?.id
                    return CarPaymentItem(cached, selectedId == cached.id)
                }
            }

            is BusinessCardItem -> {
                val cardId = payment.card.id
                val cache = CardCacheRepository.cache
                // The shared cache is scanned under its own lock. The first card whose id or
                // secret word equals the stored id wins, across all cached entries.
                val cached = synchronized(cache) {
                    var found: Card? = null
                    for (entry in cache.values) {
                        found = entry.businessCards.firstOrNull { it.id == cardId || it.secretWord == cardId }
                        if (found != null) {
                            break
                        }
                    }
                    found
                }
                if (cached != null) {
                    val selectedId = (selectedPayment as? BusinessCardItem)?.card?.id
                    return BusinessCardItem(cached, selectedId == cached.id)
                }
            }

            is PhoneNumberCategory -> {
                val member = RatingsRepository.findByPhone(payment.parentPhoneNumber)
                if (member != null) {
                    val phone = member.parentPhoneNumber
                    val selectedPhone = (selectedPayment as? PhoneNumberCategory)?.parentPhoneNumber
                    return PhoneNumberCategory(phone, selectedPhone == phone)
                }
            }

            is InsuranceSelection -> return payment

            is PaymentTypeSelection -> return payment
        }
        return null
    }

    fun isAvailable(paymentType: PaymentType, cityId: Int?, flag: Boolean): Boolean {
        // Types outside the rules are always available; only listed types are checked against the
        // region ids.
        if (!paymentRules.contains(paymentType)) {
            return true
        }
        val regionIds = citySettingsInteractor.let {
            if (cityId != null) {
                it.getRegionIdsForCity(cityId, flag)
            } else {
                it.getCurrentRegionIds(flag)
            }
        }
        return regionIds.contains(paymentType)
    }

    /** The sign-out reset of the payments (ResetSessionAction). */
    suspend fun load() = refreshPayments()

    /**
     * Order matters: the selection and lists are cleared and emitted first, then the repository
     * caches and account flags, and the preferences last. Clearing the preferences removes the
     * stored card, so the next selectCardPayment takes the loading path.
     */
    suspend fun refreshPayments() {
        selectedPayment = DEFAULT_PAYMENT
        stateFlowPaymentsList.emit(DEFAULT_PAYMENT)
        discountCard = null
        stateFlowSelected.emit(null)
        lastItems = emptyList()
        // May suspend here if paymentsFlow's buffer is full.
        paymentsFlow.emit(emptyList<Any>())
        bankCardsInteractor.clearCache()
        businessCardsInteractor.clearCache()
        familyScoreInteractor.clearScores()
        // Resetting these three fields makes the next loadAccountDefault or appLoadPayments fetch
        // the settings again.
        PaymentCacheManager.loaded = false
        PaymentCacheManager.lastFetchTime = -1L
        PaymentCacheManager._cachedSettings = null
        personalAccountInteractor.paymentFlow.emit(null)
        paymentsEvents.emit(Unit)
        prefs.clear()
    }

    suspend fun checkAccount(key: String, value: String) {
        businessCardsInteractor.saveSecretWord(key, value)
        // Returns only after a fixed 500 ms pause following the save.
        delay(500)
    }

    suspend fun selectPayment(payment: PaymentInfo) {
        // Equal payments are skipped, so reselecting an item with the same contents and selected
        // flag emits nothing.
        if (selectedPayment != payment) {
            selectedPayment = payment
            stateFlowPaymentsList.emit(payment)
        }
        return
    }

    fun updateDefaultPayment(payment: PaymentInfo) {
        // Fire-and-forget: returns before the update runs, and failures stay in the supervised
        // scope.
        scope.launch {
            updateDefaultPaymentCoroutine(this@PaymentsInteractor, payment)
        }
    }

    suspend fun updatePaymentsList(
        cityId: Int,
        serviceType: ServiceType?,
        refresh: Boolean = false,
        flag: Boolean = false,
        flag2: Boolean = false,
        flag3: Boolean = false
    ): PaymentsResult {
        logger.log(
            "PaymentsInteractor",
            "updatePaymentsList $cityId $serviceType"
        )
        // Recorded before loading, so a failed load still leaves these set to the requested city
        // and filter.
        lastCityId = cityId
        lastFilter = serviceType
        updating = true
        // The load runs in the interactor's scope, not the caller's. Cancelling the caller ends
        // the await, but the load keeps running.
        val job = scope.async {
            loadPayments(cityId, serviceType, refresh, flag, flag2, flag3)
        }
        val result = try {
            job.await()
        } finally {
            updating = false
        }
        return result
    }

    internal suspend fun loadPayments(
        cityId: Int,
        serviceType: ServiceType?,
        refresh: Boolean,
        flag: Boolean,
        flag2: Boolean,
        flag3: Boolean
    ): PaymentsResult {
        // The list logic lives in runPaymentsRefresh, which receives this interactor and so
        // reaches the shared companion state.
        return runPaymentsRefresh(this, cityId, serviceType, refresh, flag, flag2, flag3)
    }
}
