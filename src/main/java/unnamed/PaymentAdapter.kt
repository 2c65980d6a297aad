/*
 * Lists payment methods, action rows and a promo code row on the order payment screen. setPayments
 * swaps in the rows and redraws everything, and getItemViewType sends promo code payments to the
 * promo code row and every other row to a selection row. onCreateViewHolder builds the matching
 * holder and onBindViewHolder fills it, reading colors, currency, the family balance key and
 * accessibility state from the adapter. The promo code row takes its text from the order draft,
 * not from its row.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager

import androidx.recyclerview.widget.RecyclerView

import kotlin.NoWhenBranchMatchedException

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity

class PaymentAdapter(
    val context: OrderPaymentActivity,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val familyScoreInteractor: RatingsRepository,
    val onItemClick: (Any?) -> Any?,
    val onClearPromocode: ClearPromocodeListener,
    val onSelectPromocode: (Any?) -> Any?) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * View type ids: 1 for the promo code row and 0 for all other rows. getItemViewType,
     * onCreateViewHolder and onBindViewHolder all compare against these values.
     */
    val PROMOCODE_VIEW_TYPE: Int = 1

    val inflater = LayoutInflater.from(context)
    var currencyId = DefaultValues.currencyId
    /**
     * Key into a family's balance map. It starts as the current city id, or 0 when there is none,
     * and setPayments replaces it with its cityId.
     */
    var selectedFamilyMemberId: Int = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0

    val items = ArrayList<PaymentRow>()

    /**
     * The colors are resolved once from the activity and read by the holders through their adapter
     * reference.
     */
    val disabledColor = context.getColor(R.color.primary_disabled)
    val accentColor = context.getColor(R.color.accent)
    val primaryTextColor = context.getColor(R.color.primary_text)
    val secondaryTextColor = context.getColor(R.color.primary_text)

    /**
     * Read once when the adapter is created. When it is on, named card titles use a format string
     * instead of the bare name.
     */
    val isTouchExplorationEnabled = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

    /**
     * Chooses which control shows the selection: the checkbox when true, the radio button
     * otherwise.
     */
    var isCheckBoxMode: Boolean = false

    override fun getItemCount(): Int
    {
        return items.size
    }

    /**
     * The presenter's rows: a payment is selected when it is one of the two payments of selection.
     * cityId keys the family balances, currencyId formats the amounts.
     */
    fun setPayments(selection: OrderItem?, list: List<*>, cityId: Int, currencyId: Int)
    {
        this.selectedFamilyMemberId = cityId
        this.currencyId = currencyId
        items.clear()
        // Entries that are not PaymentEntityBase are dropped. Only a PaymentEntity with non-null
        // info can be selected, and only when that info equals one of the selection's two
        // payments. With a null selection both comparisons fail, because info is non-null, so
        // nothing is selected.
        list.filterIsInstance<PaymentEntityBase>().mapTo(items) {
            val info = (it as? PaymentEntity)?.paymentInfo
            PaymentRow(it, info != null && (info == selection?.firstPayment || info == selection?.secondPayment))
        }
        // All rows are replaced, so the whole list is redrawn.
        notifyDataSetChanged()
    }


    override fun getItemId(position: Int): Long
    {
        return 0
    }

    override fun getItemViewType(position: Int): Int
    {
        // A position out of range or an entity that is not a PaymentEntity yields type 0.
        val entity = items.getOrNull(position)?.entity as? PaymentEntity
        return if (entity?.paymentInfo?.type == PaymentType.PROMOCODE)
            PROMOCODE_VIEW_TYPE
        else
            0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val item = items[position]
        val entity = item.entity

        // Type 0 rows must be an ActionElement or a PaymentEntity; any other entity throws
        // NoWhenBranchMatchedException.
        if (getItemViewType(position) == 0)
            when (entity)
            {
                is ActionElement                   ->
                {
                    val action = entity.action

                    // The cast relies on onCreateViewHolder having built a SelectionViewHolder for
                    // type 0.
                    val binding = (holder as SelectionViewHolder).binding

                    val titleView = binding.titleView
                    val iconView = binding.iconView
                    val adapter = holder.adapter

                    // Holders are recycled between payment rows and action rows, so the colors,
                    // subtitle, warning, clickability, alpha and tint that the payment branch may
                    // change are reset here.
                    titleView.setTextColor(adapter.primaryTextColor)
                    binding.viewTvSubtitle.visibility = View.GONE
                    binding.viewWarning.visibility = View.GONE
                    holder.itemView.isClickable = true

                    iconView.alpha = 1f
                    iconView.setColorFilter(adapter.accentColor)

                    // Action rows pass false here, and payment rows pass true.
                    holder.updateSelector(false)

                    when (action)
                    {
                        PaymentAction.SETTINGS         ->
                        {
                            iconView.setImageResource(R.drawable.ic_payment_white_24dp)
                            titleView.setText(R.string.payment_settings_title)
                        }
                        PaymentAction.ADD_BANK_CARD    ->
                        {
                            iconView.setImageResource(R.drawable.ic_paymentbuttonaddcard)
                            titleView.setText(R.string.activity_payment_items_add_card)
                        }
                        PaymentAction.ADD_QR_CODE      ->
                        {
                            iconView.setImageResource(R.drawable.ic_paymentbuttonqr)
                            titleView.setText(R.string.activity_payment_items_add_qr)
                        }
                        PaymentAction.ADD_BUSINESS_CARD ->
                        {
                            iconView.setImageResource(R.drawable.ic_payments_create_business_card)
                            titleView.setText(R.string.activity_payment_items_add_business_card)
                        }
                    }

                    // Only the add-bank-card action shows the status icon; every other action
                    // hides the bottom layout.
                    if (action === PaymentAction.ADD_BANK_CARD)
                        holder.bindStatusIcon()
                    else
                        binding.bottomLayout.visibility = View.GONE

                    holder.updateDivider()
                }
                is PaymentEntity ->
                {
                    val paymentInfo = entity.paymentInfo
                    val selected = item.selected
                    val enabled = entity.isEnabled

                    val binding = (holder as SelectionViewHolder).binding

                    holder.updateSelector(true)

                    val adapter = holder.adapter
                    val activity = adapter.context

                    // Only the control for the current mode is updated; the other one keeps
                    // whatever state it had before.
                    if (adapter.isCheckBoxMode)
                        binding.checkBox.isChecked = selected
                    else
                        binding.radioButton.isChecked = selected

                    // Disabled payment rows are not clickable.
                    holder.itemView.isClickable = enabled

                    if (paymentInfo.type == PaymentType.CARD_IN_CAR)
                        holder.bindStatusIcon()
                    else
                        binding.bottomLayout.visibility = View.GONE

                    val iconInfo = VehicleIconMapper.iconForPayment(paymentInfo)
                    val needTint = iconInfo.tintable

                    val iconView = binding.iconView
                    val titleView = binding.titleView
                    val subtitleView = binding.viewTvSubtitle

                    iconView.setImageResource(iconInfo.iconRes)
                    // Icon styling. Enabled rows get full alpha, with the accent tint when the
                    // icon is tintable and no filter when it is not. Disabled rows that are not
                    // tintable get half alpha and no filter. Disabled tintable rows keep full
                    // alpha but take the disabled color.
                    if (enabled)
                    {
                        iconView.alpha = 1f
                        if (needTint)
                            iconView.setColorFilter(adapter.accentColor)
                        else
                            iconView.colorFilter = null
                    }
                    else if (!needTint)
                    {
                        iconView.alpha = .5f
                        iconView.colorFilter = null
                    }
                    else
                    {
                        iconView.alpha = 1f
                        iconView.setColorFilter(adapter.disabledColor)
                    }

                    titleView.setTextColor(if (enabled) adapter.primaryTextColor else adapter.disabledColor)
                    subtitleView.setTextColor(if (enabled) adapter.secondaryTextColor else adapter.disabledColor)

                    // The subtitle is hidden by default; each branch below shows it only when it
                    // sets subtitle text.
                    subtitleView.visibility = View.GONE
                    binding.viewWarning.visibility = if (entity.showWarning) View.VISIBLE else View.GONE

                    if (paymentInfo is CardPaymentMethod)
                    {
                        val cardItem = paymentInfo.card

                        val name = cardItem.name
                        // When the card name is null or empty, the title falls back to brand and
                        // number and the subtitle stays hidden.
                        if (name?.isNotEmpty() == true)
                        {
                            titleView.text = if (adapter.isTouchExplorationEnabled)
                                activity.getString(R.string.item_business_card_title, name)
                            else
                                name

                            subtitleView.visibility = View.VISIBLE
                            subtitleView.text = PaymentTextFormatter.cardBrandAndNumber(cardItem)
                        }
                        else
                        {
                            titleView.text = PaymentTextFormatter.cardBrandAndNumber(cardItem)
                        }
                    }
                    else if (paymentInfo is BusinessCardItem)
                    {
                        val cardItem = paymentInfo.card

                        titleView.text = activity.getString(R.string.activity_payment_items_business_number_title, cardItem.cardName)
                        subtitleView.visibility = View.VISIBLE
                        // An unlimited balance shows a fixed string; otherwise the company balance
                        // is formatted in the adapter's currency.
                        subtitleView.text = if (cardItem.unlimitedBalance) activity.getString(R.string.activity_payment_items_business_number_unlimited_balance) else
                            activity.getString(R.string.activity_payment_items_business_number_subtitle,
                                               PriceFormatter(activity, cardItem.companyBalance, adapter.currencyId).format())
                    }
                    else if (paymentInfo is PhoneNumberCategory)
                    {
                        titleView.text = PaymentTextFormatter.paymentTypeName(activity, PaymentType.FAMILY_SCORE)

                        // The family is found by the parent phone number. If there is no family or
                        // no balance map, balanceKop is null and the balance part is skipped.
                        val family = RatingsRepository.findByPhone(paymentInfo.parentPhoneNumber)
                        val name = family?.parentName
                        val balanceKop = family?.balance?.get(adapter.selectedFamilyMemberId, 0)

                        // The parts are joined with ". ". With a name and a balance the subtitle
                        // reads name, then ". ", then the balance text. With only one part, that
                        // part is shown alone. With neither, the subtitle stays hidden.
                        val elements = ArrayList<String>()
                        if (name?.length ?: 0 > 0)
                            elements.add(name!!)
                        if (balanceKop != null)
                            elements.add(activity.getString(R.string.activity_payment_items_business_number_subtitle,
                                                            PriceFormatter(activity, balanceKop, adapter.currencyId).format()))
                        if (elements.isNotEmpty())
                        {
                            subtitleView.visibility = View.VISIBLE
                            subtitleView.text = elements.joinToString(". ")
                        }
                    }
                    else if (paymentInfo.type == PaymentType.ACCOUNT)
                    {
                        titleView.text = PaymentTextFormatter.paymentInfoText(activity, paymentInfo)
                        // Any result other than an AccountPaymentItem shows a balance of 0.
                        val st = adapter.paymentsInteractor.calculateAmountResult(adapter.currencyId, paymentInfo)
                        val balance = if (st is AccountPaymentItem) st.value else 0

                        subtitleView.visibility = View.VISIBLE
                        subtitleView.text = activity.getString(R.string.activity_payment_items_business_number_subtitle,
                                                               PriceFormatter(activity, balance, adapter.currencyId).format())
                    }
                    else
                    {
                        titleView.text = PaymentTextFormatter.paymentInfoText(activity, paymentInfo)

                        // QR code payments get the accounts subtitle in every flavor except the
                        // one excluded here.
                        if (paymentInfo.type == PaymentType.QR_CODE && AppConfig.flavor != AppFlavor.JUSGO)
                        {
                            subtitleView.visibility = View.VISIBLE
                            subtitleView.setText(R.string.activity_payment_items_business_number_subtitle_qr_code_accounts)
                        }
                    }

                    holder.updateDivider()
                }
                else                                -> throw NoWhenBranchMatchedException()
            }
        else if (getItemViewType(position) == PROMOCODE_VIEW_TYPE)
        {
            // Any holder that is not a PromocodeViewHolder is left unbound.
            val promocodeViewHolder = holder as? PromocodeViewHolder ?: return

            // A present promo code shows its number with the close icon. An absent one clears the
            // input and shows the forward icon.
            val promocode = preparingOrderInteractor.orderDraft.promo
            val binding = promocodeViewHolder.binding

            if (promocode != null)
            {
                binding.promocodeInput.setText(promocode.number)
                binding.endIconLayout.setEndIconDrawable(R.drawable.ic_promocode_close)
            }
            else
            {
                binding.promocodeInput.setText("")
                binding.endIconLayout.setEndIconDrawable(R.drawable.ic_promocode_forward)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // Must use the same ids as getItemViewType, because onBindViewHolder casts holders based
        // on those types.
        return if (viewType == PROMOCODE_VIEW_TYPE)
        {
            PromocodeViewHolder(this, ItemPromocodeBinding.inflate(inflater, parent, false))
        }
        else
        {
            SelectionViewHolder(this, ItemOrderCardBinding.inflate(inflater, parent, false))
        }
    }

}

/** A row of the order payment list: a payment or an action, and whether it is chosen. */
class PaymentRow(val entity: PaymentEntityBase, val selected: Boolean)
