/*
 * Drives the profile drawer's ProfileView: the client's text rows and avatar, the account balance,
 * the discount-card block and the history and help badges. The init block takes every collaborator
 * from the app component. onFirstViewAttach draws everything once and then subscribes to seven
 * flows in presenterScope, so each later change redraws only the parts it touches. Two flags,
 * hasPaymentAccess and hasBusinessCard, are shared by updateBonusState and
 * updateBusinessCardState. Each of those methods sets its own flag and then shows the combined
 * blocks only when both flags are true, so whichever of the two runs last decides that block.
 */
package ru.seltetia.cydera.mvp.presenter

import android.content.Context
import java.io.File
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ActiveServiceTracker
import unnamed.ApiErrorMessageMapper
import unnamed.AppStartupController
import unnamed.AuthSession
import unnamed.BusinessCardItem
import unnamed.CardCacheRepository
import unnamed.ChatStateHolder
import unnamed.CitySettingsManager
import unnamed.CollectingFlow
import unnamed.ComponentHolder
import unnamed.CoroutineJob
import unnamed.BookingState
import unnamed.Card
import unnamed.FlowUtils
import unnamed.ListCounts
import unnamed.OrderData
import unnamed.PaymentCacheManager
import unnamed.PaymentInfo
import unnamed.PaymentType
import unnamed.PaymentValidator
import unnamed.PaymentsInteractor
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.AmountFormatter
import unnamed.ProfileMenuRefreshCoroutine
import unnamed.ProfileMenuRefreshLambda
import unnamed.ProfileView
import unnamed.PromoInteractor
import unnamed.PromoCodeEntity
import unnamed.formatCard

@InjectViewState
class ProfileMenuPresenter : MvpPresenter<ProfileView>() {

    /**
     * Every lateinit field here is assigned in init from a provider result cast to the declared
     * type, so a provider that returns another type makes construction fail with
     * ClassCastException.
     */
    lateinit var profileInteractor: AppStartupController
    lateinit var paymentsInteractor: PaymentsInteractor
    lateinit var businessCardsInteractor: CardCacheRepository
    lateinit var paymentValidator: PaymentValidator
    lateinit var personalAccountInteractor: PaymentCacheManager
    lateinit var citySettingsInteractor: CitySettingsManager
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var promoInteractor: PromoInteractor

    lateinit var currentContext: Context
    lateinit var routeInteractor: ApiErrorMessageMapper
    lateinit var clientInteractor: AuthSession
    lateinit var badgeCounterHelper: ChatStateHolder

    /** The promo activation's (ActivatePromoLambda's) names for the error texts and the context. */
    internal val apiErrorUtils: ApiErrorMessageMapper get() = routeInteractor
    internal val context: Context get() = currentContext

    internal var profileFile: File? = null
    /**
     * Written only by updateBonusState, and read by both update methods to decide whether the
     * combined blocks are shown.
     */
    private var hasPaymentAccess = false
    /**
     * Written only by updateBusinessCardState, and read by both update methods for the same
     * combined-blocks check.
     */
    private var hasBusinessCard = false
    private var tariffJob: CoroutineJob? = null
    internal var sessionJob: CoroutineJob? = null
    /** The running promo-code activation; a new one starts only when this is not active. */
    internal var promoJob: CoroutineJob? = null

    init {
        ComponentHolder.getAppComponent().apply {
            profileInteractor = logoutInteractorProvider.get() as AppStartupController
            this@ProfileMenuPresenter.paymentsInteractor = this.paymentsInteractorProvider.get() as PaymentsInteractor
            businessCardsInteractor = businessCardsInteractorProvider.get() as CardCacheRepository
            this@ProfileMenuPresenter.paymentValidator = this.paymentValidatorProvider.get() as PaymentValidator
            personalAccountInteractor =
                personalAccountInteractorProvider.get() as PaymentCacheManager
            val priceFormatter: AmountFormatter =
                this.priceFormatProvider.get() as AmountFormatter
            citySettingsInteractor =
                citySettingsInteractorProvider.get() as CitySettingsManager
            this@ProfileMenuPresenter.preparingOrderInteractor =
                this.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
            this@ProfileMenuPresenter.promoInteractor = this.promoInteractorProvider.get() as PromoInteractor
            currentContext = appContext
            routeInteractor =
                apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
            clientInteractor = clientInteractorProvider.get() as AuthSession
            badgeCounterHelper = chatStateHolderProvider.get() as ChatStateHolder
        }

    }

    internal fun showClientInfo() {
        // Устанавливает основные данные клиента
        val avatarUid = clientInteractor.repository.getUserAvatar()
        // With no avatar uid the view is not called, so an avatar shown earlier stays in place.
        if (avatarUid != null) {
            viewState?.loadAvatar(avatarUid)
        }
    }

    /**
     * The balance is shown when either ACCOUNT or FAMILY_SCORE payment is available for the draft
     * order's city. Both checks read that city through a cast to PreparingOrderInteractorImpl, so
     * any other PreparingOrderInteractor implementation fails here.
     */
    fun updateBonusState() {
        if (paymentValidator.isAvailable(PaymentType.ACCOUNT, (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId, false) ||
            paymentValidator.isAvailable(
                PaymentType.FAMILY_SCORE,
                (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId,
                false
            )
        ) {
            hasPaymentAccess = true
            // Falls back to 0 when there is no current city or no cached balance for it.
            val cachedValue =
                citySettingsInteractor.getCurrentCity()?.id?.let { PaymentCacheManager.getBalance(it) } ?: 0
            viewState.showBalance(cachedValue)
        } else {
            hasPaymentAccess = false
            viewState.hideBalance()
        }
        // The combined blocks appear only if the flag from the last updateBusinessCardState is
        // also true. On first attach that flag is still false, so this call hides the blocks until
        // updateBusinessCardState runs.
        if (hasPaymentAccess && hasBusinessCard) viewState.showBlocks() else viewState.hideBlocks()
    }

    fun updateBusinessCardState() {
        // Устанавливает данные о скидой карте, если это возможно или скрывает  блок с ней
        val orderData: BookingState = (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft
        val orderPaymentInfo: PaymentInfo = orderData.payment
        val selectedDiscountCard: Card? = PaymentsInteractor.discountCard
        if (orderPaymentInfo is BusinessCardItem) {
            // Установленна бизнес-карта по умолчанию. Ее надо учитывать
            hasBusinessCard = true
            // The text is the card's discount followed by a percent sign, for example a discount
            // of 15 shows as "15%".
            viewState.showDiscount(orderPaymentInfo.card.discount.toString() + "%")
        } else if (selectedDiscountCard == null) {
            // Without a default business card, the selected discount card decides the final flag.
            hasBusinessCard = false
            viewState.hideDiscount()
        } else if (businessCardsInteractor.matchesFilter(
                selectedDiscountCard,
                orderData.service.cityId(), orderData.service.serviceType()
            )
        ) {
            // A matching card stays hidden when it gives no discount and the current service has
            // at most one cached card. For example, discount 0 with one cached card hides the
            // block, while discount 0 with two cached cards shows formatCard's text.
            if (selectedDiscountCard.discount <= 0 && businessCardsInteractor.getCachedCards(ActiveServiceTracker.currentServiceId).size <= 1) {
                hasBusinessCard = false
                viewState.hideDiscount()
            } else {
                hasBusinessCard = true
                viewState.showDiscount(formatCard(selectedDiscountCard))
            }
        } else {
            hasBusinessCard = false
            viewState.hideDiscount()
        }
        if (hasPaymentAccess && hasBusinessCard) viewState.showBlocks() else viewState.hideBlocks()
    }

    /** Redraws the client data, the balance and the discount block, as when the drawer opens. */
    fun refresh() {
        showClientData()
        updateBonusState()
        updateBusinessCardState()
    }

    /** A new default discount card changes the discount block. */
    fun onDefaultDiscountCardChanged(card: Any?) {
        updateBusinessCardState()
    }

    /** The draft order's city or payment decides both the balance and the discount block. */
    fun onPreparingOrderChanged(change: Any?) {
        updateBonusState()
        updateBusinessCardState()
    }

    fun onClientInfoChanged(info: Any?) {
        showClientData()
    }

    fun onClientAvatarChanged(avatar: Any?) {
        showClientInfo()
    }

    /** Unread counts go to the badges of the history and help rows. */
    fun onBadgeCounterChanged(counts: ListCounts) {
        viewState.setOrdersBadge(counts.ordersCount)
        viewState.setHelpBadge(counts.addressesCount)
    }

    /** A code picked in the promo popup becomes the selected one and is shown in the menu. */
    fun onPromoSelected(promo: PromoCodeEntity) {
        promoInteractor.selectPromo(promo.number)
        viewState.showPromoInfo(promo)
    }

    /**
     * Runs on first attach, on refresh and on every authState emission, and fills the title,
     * subtitle and email rows.
     */
    fun showClientData() {
        viewState.showTitle(clientInteractor.getRefreshToken())
        viewState.showSubtitle(clientInteractor.getAccessToken())
        viewState.showEmail(clientInteractor.getUserId())
    }

    /**
     * The menu is drawn once, so the view is filled before any flow emits, and then the collectors
     * start. All collectors run in presenterScope and end with it, and each one passes its flow's
     * values to the handler given next to it.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Order matters here: updateBonusState must come before updateBusinessCardState, because
        // the second call's final check is the first one that sees both flags set.
        showClientData()
        updateBonusState()
        updateBusinessCardState()
        FlowUtils.launchIn(
            CollectingFlow(paymentsInteractor.stateFlowSelected, ::onDefaultDiscountCardChanged, 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(personalAccountInteractor.paymentFlow, ProfileMenuRefreshCoroutine(this, null), 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(citySettingsInteractor.settingsChanges, ProfileMenuRefreshLambda(this, null), 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges,
                ::onPreparingOrderChanged,
                4
            ),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(clientInteractor.authState, ::onClientInfoChanged, 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(clientInteractor.events, ::onClientAvatarChanged, 4),
            presenterScope
        )
        FlowUtils.launchIn(
            CollectingFlow(badgeCounterHelper.state, ::onBadgeCounterChanged, 4),
            presenterScope
        )
    }
}
