/*
 * Shows a centered price entry dialog for an order. The constructor pulls its helpers from the app
 * component, inflates the layout and wires the step buttons, the seek bar and the input listener.
 * show must then be called with a city and prices; it sets the price step, the ranges, the
 * currency suffix and precision, the info text and the labels before displaying. adjustPrice and
 * updateProgress later read the defaultPrice and priceRange that show stored, so calling them
 * before show works against the unbounded defaults.
 */
package unnamed

import ru.seltetia.cydera.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.google.android.material.textfield.TextInputLayout
import kotlin.ranges.IntRange
import tgf.core.view.text.DigitInputEditText

class PriceInputDialog(
        val context: Context,
        val onConfirm: (Int) -> Unit,
        val onClose: () -> Unit,
        onCancel: (() -> Unit)?
) {

    val onCancel: (() -> Unit)? = onCancel
    var cityId = DefaultValues.currentCityId
    /**
     * Price step from the city's auction setting; stays 10 when the city has none.
     */
    var maxPrice = 10
    var defaultPrice = 0
    var isEnabledFlag = false
    /**
     * Both ranges start as 0..Int.MAX_VALUE until show replaces them with the city's rounded and
     * base ranges.
     */
    var auctionRange: IntRange = 0..Int.MAX_VALUE
    var priceRange: IntRange = 0..Int.MAX_VALUE

    val dialog: Dialog = Dialog(context, R.style.Common_DialogStyle)
    lateinit var auctionOrderHelper: PriceRangeCalculator
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var citySettingsInteractor: CitySettingsManager
    var priceLayout: TextInputLayout? = null
    var priceInput: DigitInputEditText? = null
    var infoText: TextView? = null
    var deliveryBlock: View? = null
    var seekBar: AppCompatSeekBar? = null
    var maxLabel: TextView? = null
    var minLabel: TextView? = null

    init {
        trackObject(context, this)
        val aC = ComponentHolder.getAppComponent()
        auctionOrderHelper = aC.unaryBinding18.get() as PriceRangeCalculator
        preparingOrderInteractor = aC.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        citySettingsInteractor = aC.citySettingsInteractorProvider.get() as CitySettingsManager

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes?.windowAnimations = R.style.AnimationSlider
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_with_price)

        val lp: WindowManager.LayoutParams? = dialog.window?.attributes
        lp?.gravity = Gravity.CENTER
        dialog.window?.attributes = lp

        priceLayout = dialog.findViewById(R.id.layoutPrice)
        priceInput = dialog.findViewById(R.id.price)
        infoText = dialog.findViewById(R.id.textOrderRasInfoText)
        seekBar = dialog.findViewById(R.id.seekBarPrice)
        maxLabel = dialog.findViewById(R.id.textOrderStartPriceTitle)
        minLabel = dialog.findViewById(R.id.textOrderTopPriceTitle)

        dialog.findViewById<View>(R.id.priceMin).setOnClickListener(PriceStepClickListener(this, 0))
        dialog.findViewById<View>(R.id.priceAdd).setOnClickListener(PriceStepClickListener(this, 1))

        deliveryBlock = dialog.findViewById<View>(R.id.blockDelivery)
        deliveryBlock?.setOnClickListener(PriceStepClickListener(this, 2))

        dialog.findViewById<View>(R.id.imageSelectPrice)?.setOnClickListener(PriceStepClickListener(this, 3))

        dialog.findViewById<View>(R.id.textExit)?.setOnClickListener(PriceStepClickListener(this, 4))

        // Precision here comes from the currency of the session's current city, and show later
        // resets it for the city it is given. The matching currency's callingCode becomes the
        // precision, or 0 when no currency matches.
        val k = priceInput
        if (k != null) {
            val e = SessionHolder.citySettings?.getCurrentCity()?.currencyId ?: 0
            val t = SessionHolder.citySettings?.loadFromCache()
            val uf: Country? = t?.currencies?.firstOrNull { it.id == e }
            k.setPrecision(uf?.callingCode ?: 0)
        }
        priceInput?.setHint("0")
        // A typed price moves the seek bar to match it.
        priceInput?.setOnValueChangedListener { updateProgress() }

        seekBar?.setOnSeekBarChangeListener(SeekBarListener(this, 0))
    }

    /**
     * Moves the price by delta: a price of 50 with delta -20 gives 30, and 5 with -10 is clamped
     * to 0. A price of -1, which is also what an absent input view yields, falls back to
     * defaultPrice, so a negative defaultPrice leaves the price unchanged.
     */
    fun adjustPrice(delta: Int) {
        val k = priceInput
        val p: Int = k?.price ?: -1
        val price: Int = if (p == -1) defaultPrice else p

        if (price >= 0) {
            val updatedPrice: Int = price + delta
            k?.price = if (updatedPrice < 0) 0 else updatedPrice
        }
        if (k != null) {
            k.setTextSelection(false)
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    // maps the entered price onto a 0..100 progress within the price range
    fun updateProgress() {
        // Example: with priceRange 100..300, a price of 150 gives (50 / 200) * 100 = 25. Prices at
        // or below the lower bound give 0, and prices at or above the upper bound give 100. When
        // both bounds are equal the 100 branch wins, so the division never sees a zero width.
        val price: Int = priceInput?.price ?: -1
        var progress = 0
        if (price > 0) {
            if (price >= priceRange.last) {
                progress = 100
            } else if (price > priceRange.first) {
                progress = ((price - priceRange.first).toDouble() / (priceRange.last - priceRange.first) * 100).toInt()
            }
        }
        val bar: ProgressBar? = seekBar
        bar?.progress = progress
    }

    fun show(cityId: Int, price: Int, defaultPrice: Int, isEnabled: Boolean) {
        this.cityId = cityId
        this.defaultPrice = defaultPrice
        val g = citySettingsInteractor
        val bcOptional: AuctionSetting? = g.getTariffForCity(cityId)
        maxPrice = bcOptional?.priceStep ?: 10
        val helper = auctionOrderHelper
        // Both ranges are derived from defaultPrice, not from the price being shown.
        auctionRange = helper.getRoundedRange(cityId, this.defaultPrice)
        priceRange = helper.getBaseRange(cityId, this.defaultPrice)
        val remote = CrossCitySettingsHolder.interactor
        // The currency comes from the cross-city settings entry for cityId, or 0 when there is
        // none. Its icon becomes the input suffix, which is empty when no currency matches.
        val cityConfigId: Int = remote?.getEntry(cityId)?.currencyId ?: 0
        val settings = SessionHolder.citySettings?.loadFromCache()
        val uf: Country? = settings?.currencies?.firstOrNull { it.id == cityConfigId }
        val k = priceInput
        if (k != null) {
            k.suffix = uf?.icon ?: ""
        }
        k?.setPrecision(uf?.callingCode ?: 0)
        // The delivery block shows only when enabled. The info text shows only when disabled, the
        // order's vehicle type is GRUZ and its quote is a TruckTariff, and it stays hidden in
        // every other case.
        deliveryBlock?.visibility = if (isEnabled) View.VISIBLE else View.GONE
        val l = infoText
        val a = context
        var infoVisible = false
        if (!isEnabled) {
            val f = preparingOrderInteractor
            // preparingOrderInteractor must be a PreparingOrderInteractorImpl here, or the cast
            // throws ClassCastException.
            if ((f as PreparingOrderInteractorImpl).orderDraft.service.serviceType().vehicleType === VehicleType.GRUZ) {
                // The order's current price quote; a truck price (TruckTariff) carries the price per day.
                val tariff = f.priceInteractor.getPriceForOrder(f.orderDraft.service.id)
                if (tariff is TruckTariff) {
                    val s = PriceFormatter(a, tariff.pricePerDay).format()
                    l?.text = a.getString(R.string.raschet_information_for_suburban_order_description1, a.getString(R.string.raschet_information_for_suburban_order_price_per_day, s))
                    infoVisible = true
                }
            }
        }
        l?.visibility = if (infoVisible) View.VISIBLE else View.GONE

        val interactor = FlagInteractorHolder.interactor
        // Privileged users see the base range bounds in the labels, for example a minimum label
        // ending in (100).
        if (interactor.isPrivileged()) {
            minLabel?.text = a.getString(R.string.display) + " (" + priceRange.first + ")"
            maxLabel?.text = a.getString(R.string.display1) + " (" + priceRange.last + ")"
        }

        k?.price = price
        dialog.show()
        // ActionRunner(this, 7) is scheduled to run 500 ms after the dialog is shown.
        AndroidUtils.runDelayed(500L, ActionRunner(this, 7))
    }

}
