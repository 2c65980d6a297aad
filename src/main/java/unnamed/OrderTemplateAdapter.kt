/*
 * Fills a RecyclerView of order-template rows from the items list, and takes the order values it
 * shows from templateState. getItemViewType maps each item to a view type, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills the holder. Text items show their
 * text. The rent-time row shows a duration and step buttons. Other TariffItemEvent rows show an
 * icon, a title and a value for tariff, movers, date, payment or options. Binding reads
 * templateState when each row is bound, and a null state or order gives empty or default texts.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity

class OrderTemplateAdapter(
    val context: OrderTemplateActivity,
    val optionsInterface: OrderTemplateActivity,
    val tariffsInteractor: TariffManager,
    val preparingOrderInteractor: PreparingOrderInteractor
): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * View type 0 is kept for TextItem rows. These two values separate TariffItemEvent rows by
     * whether their item is RENT_TIME.
     */
    val rentTimeViewType = 1
    val itemViewType = 2

    val items = ArrayList<ListItemBase>()
    var templateState: OptionsViewData? = null

    private val inflater = LayoutInflater.from(context)

    /**
     * Tints for the rent-time buttons, chosen from each button's enabled state in
     * bindFooterHolder.
     */
    private val activeColor = context.getColor(R.color.colorPrimary)
    private val inactiveColor = context.getColor(R.color.iconColorDisabled)

    var recyclerView: RecyclerView? = null

    /**
     * Any view type other than 0 and rentTimeViewType gets the options layout and a
     * FooterViewHolder, including itemViewType and the -1 returned for unknown items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.order_item, parent, false)
                TextItemViewHolder(view)
            }
            rentTimeViewType -> {
                val view = inflater.inflate(R.layout.order_rent_time_item, parent, false)
                RowViewHolder(this, view)
            }
            else -> {
                val view = inflater.inflate(R.layout.order_options_item, parent, false)
                FooterViewHolder(this, view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Example: a TariffItemEvent whose item is RENT_TIME gives 1, one whose item is TARIFF gives
     * 2, and an item of any other class gives -1.
     */
    override fun getItemViewType(pos: Int): Int {
        val item = items[pos]
        return when(item) {
            is TextItem -> 0
            is TariffItemEvent -> if(item.item == CarouselItemType.RENT_TIME)
                rentTimeViewType
            else
                itemViewType
            else -> -1
        }
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        when(vh) {
            is FooterViewHolder -> {
                // Only TariffItemEvent items are filled in, and item kinds with no branch below
                // set nothing on the holder.
                val item = items[pos]
                if(item is TariffItemEvent) {
                    when(item.item) {
                        CarouselItemType.TARIFF -> {
                            // The tariff is looked up by the order's tariffId, and it stays null
                            // when there is no state or no order.
                            val tariff = templateState?.order?.let { tariffsInteractor.getTariff(it.tariffId) }

                            // A missing tariff or service type does not equal TAXI, so it gets the
                            // shipping icon.
                            vh.icon.setImageResource(when(tariff?.serviceType?.vehicleType == VehicleType.TAXI) {

                                true -> R.drawable.ic_cat_taxi_24px
                                false -> R.drawable.ic_cat_shipping_24px
                            })
                            vh.title.setText(R.string.order_tariff)
                            vh.value.text = tariff?.name ?: ""
                        }
                        CarouselItemType.MOVERS -> {
                            vh.icon.setImageResource(R.drawable.ic_keyboard_voice_black_24px)
                            vh.title.setText(R.string.order_driver_help)

                            // The count defaults to 0 and serves both to pick the plural form and
                            // as its format argument, so 3 gives the plural text for three.
                            val quantity = templateState?.order?.moversCount ?: 0

                            // A null movers type shows the empty text, and so does a missing
                            // order.
                            vh.value.text = when(templateState?.order?.moversType) {
                                DriverHelpType.DRIVER_HELP -> context.getString(R.string.product_without_worker)
                                DriverHelpType.UNIVERSAL -> context.resources.getQuantityString(R.plurals.product_worker_count, quantity, quantity)
                                DriverHelpType.TAKELAJ -> context.resources.getQuantityString(R.plurals.product_support_count, quantity, quantity)
                                else -> context.getString(R.string.order_driver_help_empty)
                            }
                        }
                        CarouselItemType.DATE -> {
                            vh.icon.setImageResource(R.drawable.ic_calendar_24px)
                            vh.title.setText(R.string.order_time)

                            val orderTime = templateState?.order?.orderTime

                            // A time object that exists but is not set shows the undefined text,
                            // the same as no time at all.
                            when(orderTime != null && orderTime.isSet()) {
                                true -> vh.value.text = orderTime.displayText()
                                false -> vh.value.setText(R.string.order_time_undefined)
                            }
                        }
                        CarouselItemType.PAYMENT -> {
                            vh.icon.setImageResource(R.drawable.ic_time_rent_24px)
                            vh.title.setText(R.string.order_payment)

                            // The detailed text is used when paymentInfo is a PaymentInfo.
                            // Otherwise the payment type's name is shown, and with no order the
                            // value is empty.
                            vh.value.text = (templateState?.order?.paymentInfo as? PaymentInfo)?.let { PaymentTextFormatter.paymentInfoText(context, it) } ?:
                                    (templateState?.order?.let { PaymentTextFormatter.paymentTypeName(context, it.paymentType) } ?: "")
                        }
                        CarouselItemType.OPTIONS -> {
                            vh.icon.setImageResource(R.drawable.ic_active_promo_24px)
                            vh.title.setText(R.string.order_promo)

                            // Zero options, or no order, shows the empty text instead of a plural
                            // count.
                            val cardsCount = templateState?.order?.options?.size ?: 0

                            when(cardsCount > 0) {
                                true -> vh.value.text = context.resources.getQuantityString(R.plurals.promo_count, cardsCount, cardsCount)
                                false -> vh.value.setText(R.string.order_driver_help_empty)
                            }
                        }
                        else -> {}
                    }

                }
            }
            is RowViewHolder -> bindFooterHolder(vh)
            is TextItemViewHolder -> {
                val item = items[pos]
                if(item is TextItem) {
                    val itemView = vh.itemView
                    if(itemView is TextView) {
                        itemView.text = item.text
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Stores the attached RecyclerView in the public recyclerView field before the base handling
     * runs.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Binds the rent-time row, and takes all of its data from templateState rather than from
     * items.
     */
    fun bindFooterHolder(ib: RowViewHolder) {
        // With no state the time is 0 and both flags fall back to false, so both buttons end up
        // disabled.
        val time = this.templateState?.order?.rentTime ?: 0
        ib.titleText.text = DurationFormatter.formatDurationLocalized(context, time)

        val leftBtn = ib.leftButton
        val rightBtn = ib.rightButton

        // The left button follows incRentTimeEnabled and the right button follows
        // decRentTimeEnabled.
        leftBtn.isEnabled = this.templateState?.incRentTimeEnabled ?: false
        rightBtn.isEnabled = this.templateState?.decRentTimeEnabled ?: false

        // The tint is read after isEnabled is set, so each button's color matches the state just
        // applied.
        leftBtn.setColorFilter(if(leftBtn.isEnabled) activeColor else inactiveColor)
        rightBtn.setColorFilter(if(rightBtn.isEnabled) activeColor else inactiveColor)
    }
}
