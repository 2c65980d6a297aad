/*
 * Shows promo codes in a RecyclerView, inflating one feature_card row per item and filling its two
 * text views. Each row shows the code's number as primary text. The secondary text is its name
 * joined to an order summary built from the current city, tariffs and options.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

class PromoCodesAdapter(
    val context: Context,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val optionsInteractor: OptionsInteractor,
    val onItemClick: DialogClickHandler,
) : RecyclerView.Adapter<PromoCodeViewHolder>() {
    val items: ArrayList<PromoCodeEntity> = ArrayList()

    /** The same list, as the promo popup's loader fills it (from the popup's untyped item list). */
    @Suppress("UNCHECKED_CAST")
    val data: ArrayList<Any> get() = items as ArrayList<Any>

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: PromoCodeViewHolder, position: Int) {
        val promoCode = this.items.get(position)
        val binding = holder.binding
        binding.primaryText.setText(promoCode.number)
        var name = promoCode.name
        // holder.adapter must be set or this throws; the summary uses that adapter's context and
        // interactors rather than this adapter's fields.
        val adapter = holder.adapter!!
        val context = adapter.context
        // Throws ClassCastException if the interactor is any other implementation.
        val cityId = (adapter.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
        val orderSummary = OrderFormatUtils.buildSummary(
            promoCode, context, cityId, adapter.tariffsInteractor, adapter.optionsInteractor, true
        )
        // Example: name "Sale" and summary "x" give "Sale\nx"; an empty name gives "x" alone, and
        // an empty summary leaves the name alone.
        if (orderSummary.length > 0) {
            if (name.length > 0) {
                name = name + "\n"
            }
            name = name + orderSummary
        }
        binding.secondaryText.setText(name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoCodeViewHolder {
        val view = this.inflater.inflate(R.layout.feature_card, parent, false)
        // missingId tracks the id being looked up, so the exception names the first view that is
        // missing.
        var missingId = R.id.number
        val numberView = ViewFinder.findChildViewById(view, R.id.number) as FontableTextView?
        if (numberView != null) {
            missingId = R.id.title
            val titleView = ViewFinder.findChildViewById(view, R.id.title) as FontableTextView?
            if (titleView != null) {
                val featureCardBinding = FeatureCardBinding(view as LinearLayout, numberView, titleView, 8)
                return PromoCodeViewHolder(this, featureCardBinding)
            }
        }
        // Reached when either text view is absent; the message names the resource held in
        // missingId.
        throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
    }
}
