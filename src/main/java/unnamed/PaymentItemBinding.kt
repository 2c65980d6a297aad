/*
 * Packs two roles into one type: a view binding whose layout variants fill eight untyped slots in
 * their own orders, and a viewType 8 holder of payment dependencies that rules on which payment
 * types an order may use. getRoot and the typed getters cast slots back, so each reader must match
 * the constructor that built the instance. canUsePayment, isSupported and toActionCard all pass
 * through isPaymentTypeAllowed, which asks the validator when editing and the cached city split
 * rules otherwise. inflate builds the viewType 4 variant, and getSortPosition ranks rows by a
 * viewType 8 instance's order map.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

// The slots hold the views of a layout variant or, for viewType 8, the payment dependencies.
class PaymentItemBinding(
        @JvmField val paymentsInteractor: Any?,
        @JvmField val bankCardsInteractor: Any?,
        @JvmField val preparingOrderInteractor: Any?,
        @JvmField val paymentValidator: Any?,
        @JvmField val paymentSettingsUtils: Any?,
        @JvmField val appFeatures: Any?,
        @JvmField val addCardActions: Any?,
        @JvmField val paymentTypeOrder: Any?,
        @JvmField val viewType: Int
) : ViewBinding {

    /**
     * Card variant (viewType 1): the root goes into the second slot, where getRoot looks for it,
     * and paymentLabel takes the first.
     */
    constructor(
            rootView: CardView,
            paymentBgRes: Wrapper,
            paymentIcon: MaterialButton,
            paymentTitle: MaterialButton,
            paymentLabel: FrameLayout,
            appLayoutContainer: RecyclerView,
            ivEdit: FontableTextView,
            ivArrow: FontableTextView
    ) : this(paymentLabel, rootView, paymentBgRes, paymentIcon, paymentTitle, appLayoutContainer, ivEdit, ivArrow, 1)

    /**
     * viewType 0 keeps the root in the first slot and puts paymentLabel second, the reverse of the
     * card variant above.
     */
    constructor(
            rootView: FrameLayout,
            paymentBgRes: ConstraintLayout,
            paymentIcon: LinearLayout,
            paymentTitle: MMessageBox,
            paymentLabel: FrameLayout,
            appLayoutContainer: RecyclerView,
            ivEdit: MaterialSwitch,
            ivArrow: Toolbar
    ) : this(rootView, paymentLabel, paymentBgRes, paymentIcon, paymentTitle, appLayoutContainer, ivEdit, ivArrow, 0)

    /**
     * viewType 5 stores the root first, then paymentBgRes, paymentTitle and paymentIcon, so the
     * slot order differs from the parameter order.
     */
    constructor(
            rootView: MaterialCardView,
            paymentIcon: LinearLayout,
            paymentBgRes: ImageView,
            paymentTitle: TariffImageView,
            paymentLabel: FontableTextView,
            appLayoutContainer: FontableTextView,
            ivEdit: FontableTextView,
            ivArrow: FontableTextView
    ) : this(rootView, paymentBgRes, paymentTitle, paymentIcon, paymentLabel, appLayoutContainer, ivEdit, ivArrow, 5)

    /**
     * viewType 4, the variant inflate builds: the ConstraintLayout root lands in the third slot,
     * after paymentMethodIcon and groupContextProvider.
     */
    constructor(
            paymentMethodSplitter: ConstraintLayout,
            paymentMethodIcon: ProgressedImageView,
            groupContextProvider: ImageView,
            appVersionProvider: MaterialSwitch,
            lockProvider: FontableTextView,
            lockStatusContainer: FontableTextView,
            groupCardContainer: FontableTextView,
            paymentOptionProvider: View
    ) : this(paymentMethodIcon, groupContextProvider, paymentMethodSplitter, lockProvider, lockStatusContainer, groupCardContainer, appVersionProvider, paymentOptionProvider, 4)

    /**
     * Promo-code variant (viewType 7): the root takes the third slot, and the RecyclerView goes
     * sixth and the progress view seventh, swapped against the parameter order to match the
     * getters near the end of the class.
     */
    constructor(
            rootView: ConstraintLayout,
            paymentTypeSwitch: MaterialButton,
            addCardButton: MaterialButton,
            addPromoCodeInput: TextInputEditText,
            applyButton: MMessageBox,
            paymentMethodsList: CircularProgressView,
            chatIdInput: RecyclerView,
            progressLoading: TextInputLayout
    ) : this(paymentTypeSwitch, addCardButton, rootView, addPromoCodeInput, applyButton, chatIdInput, paymentMethodsList, progressLoading, 7)

    // itemStatus is not stored
    constructor(
            itemInput: ConstraintLayout,
            cardInput: View,
            cardExpire: View,
            cardDetails: MaterialButton,
            dateInput: MaterialButton,
            itemTypeFilter: MaterialButton,
            itemStatus: FontableTextView,
            itemMessage: FontableTextView,
            fullMessage: FontableTextView
    ) : this(cardInput, cardExpire, itemInput, cardDetails, dateInput, itemTypeFilter, itemMessage, fullMessage, 6)

    /**
     * Reads the slot that each constructor used for its root. viewType 3 and 5 both read the first
     * slot as a MaterialCardView, and 7 and every other value fall to the third slot.
     */
    override fun getRoot(): View = when (viewType) {
            0 -> paymentsInteractor as FrameLayout
            1 -> bankCardsInteractor as CardView
            3 -> paymentsInteractor as MaterialCardView
            4 -> preparingOrderInteractor as ConstraintLayout
            5 -> paymentsInteractor as MaterialCardView
            6 -> preparingOrderInteractor as ConstraintLayout
            else -> preparingOrderInteractor as ConstraintLayout
        }

    /**
     * Dependency variant (viewType 8): the seventh slot gets three actions in a fixed order, and
     * the eighth gets a rank for each type or action, from 0 for CASH to 12 for SETTINGS, which
     * getSortPosition reads.
     */
    constructor(
            paymentsInteractor: PaymentsInteractor,
            bankCardsInteractor: PaymentsRepository,
            preparingOrderInteractor: PreparingOrderInteractor,
            paymentValidator: PaymentValidator,
            paymentSettingsUtils: GatewayInfo,
            appFeatures: AppFeatures) : this(
            paymentsInteractor,
            bankCardsInteractor,
            preparingOrderInteractor,
            paymentValidator,
            paymentSettingsUtils,
            appFeatures,
            listOf(
                    PaymentAction.ADD_BANK_CARD,
                    PaymentAction.ADD_BUSINESS_CARD,
                    PaymentAction.SETTINGS
            ),
            mapOf(
                    PaymentType.CASH to 0,
                    PaymentType.CARD to 1,
                    PaymentAction.ADD_BANK_CARD to 2,
                    PaymentType.GOOGLE_PAY to 3,
                    PaymentType.KASPI to 4,
                    PaymentType.QR_CODE to 5,
                    PaymentType.CARD_IN_CAR to 6,
                    PaymentType.ACCOUNT to 7,
                    PaymentType.FAMILY_SCORE to 8,
                    PaymentType.BUSINESS_CARD to 9,
                    PaymentAction.ADD_BUSINESS_CARD to 10,
                    PaymentType.PROMOCODE to 11,
                    PaymentAction.SETTINGS to 12
            ),
            8
    )

    /**
     * Checks, in order: editing availability, then the price limit, then, for a payment not
     * already in the order, the two-payment limit and the per-type rules. Without taximeter,
     * orderPrice 300 with a fee of 500 passes because 300 <= 500, orderPrice 600 returns false,
     * and any negative orderPrice passes. With taximeter the fee must be positive and the type
     * allowed under the flag sameTaximeterCard.
     */
    fun canUsePayment(
            orderPayment: OrderItem,
            paymentInfo: PaymentInfo,
            mode: PaymentScreenMode,
            minPrice: Int,
            orderPrice: Int,
            isTaximeter: Boolean,
            sameTaximeterCard: Boolean
    ): Boolean {
        //check availability
        if (mode == PaymentScreenMode.EDITING && !isPaymentTypeAllowed(mode, paymentInfo.paymentType, isTaximeter)) {
            // Editing refuses any type the validator rejects before prices are looked at;
            // isPaymentTypeAllowed ignores its flag in this mode.
            return false
        }
        //check limits
        return if (
                (isTaximeter && isPaymentTypeAllowed(mode, paymentInfo.paymentType, sameTaximeterCard) && (paymentsInteractor as PaymentsInteractor).getFeeForPayment(minPrice, paymentInfo) > 0) ||
                (!isTaximeter && (orderPrice < 0 || orderPrice <= (paymentsInteractor as PaymentsInteractor).getFeeForPayment(minPrice, paymentInfo)))
        ) {
            //if it already is used, it is allowed
            if (orderPayment.firstPayment != paymentInfo && orderPayment.secondPayment != paymentInfo) {
                //check for dual check avaliability
                if (isTaximeter &&
                        orderPayment.firstPayment.paymentType != PaymentType.UNKNOWN &&
                        orderPayment.secondPayment != null &&
                        paymentInfo.paymentType != PaymentType.PROMOCODE) {
                    // A taximeter order with a known first payment and a set second one is full,
                    // so only a promo code can still join.
                    return false
                }
                // rules by the ordinal of the payment type
                when (paymentInfo.paymentType.ordinal) {
                    // Cases key on PaymentType ordinals, so reordering that enum moves each rule
                    // onto a different type.
                    2, 5 -> {
                        // Taximeter orders refuse these ordinals when the order already holds a
                        // business card or card payment.
                        if (isTaximeter &&
                                (orderPayment.matchesPaymentType(PaymentType.BUSINESS_CARD) ||
                                        orderPayment.matchesPaymentType(PaymentType.CARD)))
                            return false
                    }
                    // Taximeter orders refuse this ordinal next to an existing account or
                    // insurance payment.
                    18 -> {
                        if (isTaximeter && (orderPayment.matchesPaymentType(PaymentType.ACCOUNT) ||
                                        orderPayment.matchesPaymentType(PaymentType.INSURANCE)))
                            return false
                    }
                    7 -> {
                        // Taximeter orders refuse this ordinal next to an existing family-score
                        // payment.
                        if (isTaximeter && orderPayment.matchesPaymentType(PaymentType.FAMILY_SCORE))
                            return false
                    }
                    8 -> {
                        // Ordinal 8 is decided here alone: allowed for taximeter orders, refused
                        // otherwise.
                        return isTaximeter
                    }
                    9, 10 -> {
                        // Ordinals 9 and 10 are never added anew and pass only when the order
                        // already holds them.
                        return false
                    }
                    11 -> {
                        // Ordinal 11 is refused for taximeter orders and allowed otherwise.
                        if (isTaximeter)
                            return false
                    }

                }
                // Reached by any other ordinal or by a rule that did not refuse.
                return true
            }
            // Already the order's first or second payment, so the per-type rules are skipped.
            true
        } else {
            false
        }
    }

    /**
     * Editing asks the validator with no city. Otherwise the cached city settings decide, using
     * the taximeter split list when the flag is set and the ordinary one when it is not. Only an
     * explicit contains() == true blocks, so a missing cache or list counts as allowed. For
     * example, a list holding CASH blocks CASH but lets CARD through.
     */
    fun isPaymentTypeAllowed(mode: PaymentScreenMode, paymentType: PaymentType, isTaximeter: Boolean): Boolean {
        return if (mode == PaymentScreenMode.EDITING) {
            (paymentValidator as PaymentValidator).isAvailable(paymentType, null, false)
        } else {
            // The settings manager is the first half of the GatewayInfo pair kept in the fifth
            // slot.
            val settingsRepository = (paymentSettingsUtils as GatewayInfo).first as CitySettingsManager
            if (isTaximeter) {
                settingsRepository.loadFromCache()?.taximeterSplitPriceNotAvailablePayments?.contains(paymentType) != true
            } else {
                settingsRepository.loadFromCache()?.splitPriceNotAvailablePayments?.contains(paymentType) != true
            }
        }
    }

    /**
     * Whether the order payment list offers payment: an existing order only the types its editing
     * allows, a new order the types the city has.
     */
    fun isSupported(payment: PaymentInfo, cityId: Int, mode: PaymentScreenMode): Boolean =
        if (mode == PaymentScreenMode.EDITING) {
            // In editing this reduces to the validator call without a city, so the false flag has
            // no effect.
            isPaymentTypeAllowed(mode, payment.paymentType, false)
        } else {
            (paymentValidator as PaymentValidator).isAvailable(payment.paymentType, cityId, false)
        }

    /** The list row of payment; it may take part in a split where the city's split rules allow it. */
    fun toActionCard(mode: PaymentScreenMode, isSplitAllowed: Boolean, payment: PaymentInfo): PaymentEntity =
        PaymentItem(payment, isPaymentTypeAllowed(mode, payment.paymentType, isSplitAllowed))

    /** The Google Pay gateway of the current city (no Google Pay library is served: the config stands for its client). */
    fun getGatewayConfig(context: Context): GatewayInfo? {
        val cityId = (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
        // The first config whose city list holds the current city wins, and no match makes the
        // whole result null.
        val paymentConfig = PaymentsRepository.gatewayConfigs.firstOrNull { it.cities.contains(cityId) }?.config
        return paymentConfig?.let {
            // gateway and merchant id have to be present
            val gateway = it.first as String
            // Both halves are cast to String, so a null or non-string value throws instead of
            // yielding null.
            val gatewayMerchantId = it.second as String
            GatewayInfo(gateway, gatewayMerchantId)
        }
    }

    // Promo codes page of the payment settings (viewType 7), in the slots its constructor fills.
    val animatedButton: MaterialButton get() = paymentsInteractor as MaterialButton
    /**
     * Each getter casts on every read and throws ClassCastException on a binding built by any
     * other constructor.
     */
    val submitButton: MaterialButton get() = bankCardsInteractor as MaterialButton
    val codeInput: TextInputEditText get() = paymentValidator as TextInputEditText
    val messageBox: MMessageBox get() = paymentSettingsUtils as MMessageBox
    val promosList: RecyclerView get() = appFeatures as RecyclerView
    val progressView: CircularProgressView get() = addCardActions as CircularProgressView
    val codeLayout: TextInputLayout get() = paymentTypeOrder as TextInputLayout

    companion object {

        /**
         * Looks up the action of an ActionElement, or the payment type of a PaymentItem, in the
         * eighth slot's map. An absent key gives 1000, which sorts after every ranked entry, the
         * highest being 12. For example, a CARD row gives 1 and ADD_BANK_CARD gives 2. The binding
         * must be the viewType 8 instance, or the map cast fails.
         */
        @JvmStatic
        fun getSortPosition(binding: PaymentItemBinding, item: PaymentEntityBase): Int {
            val order = binding.paymentTypeOrder as Map<*, *>
            return (when (item) {
                is ActionElement -> order[item.action]
                is PaymentItem -> order[item.paymentInfo.paymentType]
            } as Int?) ?: 1000
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PaymentItemBinding {
            // Inflates without attaching to parent, then finds seven required children in turn.
            // When all are present it returns the viewType 4 binding rooted at the inflated
            // ConstraintLayout.
            val view = inflater.inflate(2131492997, parent, false)
            // id is set before each lookup, so when one comes back null it still holds the missing
            // view's id for the error below.
            var id = 2131297425
            val progressedImage = ViewLookup.findChildViewById(view, id) as ProgressedImageView?
            if (progressedImage != null) {
                id = 2131297436
                val image = ViewLookup.findChildViewById(view, id) as ImageView?
                if (image != null) {
                    id = 2131297568
                    val toggle = ViewLookup.findChildViewById(view, id) as MaterialSwitch?
                    if (toggle != null) {
                        id = 2131297622
                        val firstText = ViewLookup.findChildViewById(view, id) as FontableTextView?
                        if (firstText != null) {
                            id = 2131297694
                            val secondText = ViewLookup.findChildViewById(view, id) as FontableTextView?
                            if (secondText != null) {
                                id = 2131297701
                                val thirdText = ViewLookup.findChildViewById(view, id) as FontableTextView?
                                if (thirdText != null) {
                                    id = 2131297715
                                    val extraView = ViewLookup.findChildViewById(view, id) as View?
                                    if (extraView != null) {
                                        return PaymentItemBinding(view as ConstraintLayout, progressedImage, image, toggle, firstText, secondText, thirdText, extraView)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup, and the message gives that id's resource name.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

}
