/*
 * Shows a bottom sheet with details of the tariff passed in its arguments: name, ETA, description,
 * picture, a grid of capacity features, price and a demand label. onCreate takes the ETA and
 * order-preparation interactors from the app component. onCreateView inflates the layout and
 * builds the binding from its required views, and onViewCreated fills those views from the tariff.
 * The binding lives from onCreateView until onDestroyView sets it to null. On a fresh creation, a
 * main-thread handler delivers message 0 after three seconds, and onDestroyView removes that
 * message if it is still pending.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat as BundleReader
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import moxy.MvpBottomSheetDialogFragment
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

class TariffDetailsFragment : MvpBottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.StyledBottomSheetDialogTransparent

    /**
     * Created lazily in onViewCreated and kept across view recreations; it is only ever given
     * message 0.
     */
    private var handler: Handler? = null
    /**
     * Non-null only between a successful onCreateView and onDestroyView, so every use goes through
     * a safe call.
     */
    internal var binding: DriverCardViews? = null
    private lateinit var etaInteractor: EtaInteractor
    private lateinit var preparingOrderInteractor: PreparingOrderInteractor

    /**
     * Both interactors are lateinit and are read in onViewCreated, which runs after onCreate, so
     * this order is required.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent: AppComponent = ComponentHolder.getAppComponent()
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (dialog as? BottomSheetDialog)?.behavior?.isFitToContents = true
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        val bottomSheetDialog = (dialog as? BottomSheetDialog)?.behavior
        bottomSheetDialog?.isHideable = true
        val view = inflater.inflate(R.layout.fragment_tariff_details, container, false)
        // Required views are looked up in turn; the first missing one is reported after the block.
        var missingId = R.id.drag
        run {
            // The drag handle is only checked for presence; it is not stored in the binding.
            ViewFinder.findChildViewById(view, missingId) as BottomSheetDragHandleView? ?: return@run
            missingId = R.id.button_book
            val buttonBook = ViewFinder.findChildViewById(view, missingId) as MaterialButton? ?: return@run
            missingId = R.id.image_car
            val imageViewCar = ViewFinder.findChildViewById(view, missingId) as TariffImageView? ?: return@run
            missingId = R.id.features
            val linearLayoutFeatures = ViewFinder.findChildViewById(view, missingId) as LinearLayout? ?: return@run
            missingId = R.id.car_name
            val textViewCarName = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run
            missingId = R.id.duration
            val textViewDuration = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run
            missingId = R.id.title
            val textViewTitle = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run
            missingId = R.id.description
            val textViewDescription = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run
            missingId = R.id.price
            val textViewPrice = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run
            // This is reached only when all nine lookups succeed, so the binding never holds a
            // missing required view.
            binding = DriverCardViews(view as ConstraintLayout, buttonBook, imageViewCar, linearLayoutFeatures, textViewCarName, textViewDuration, textViewTitle, textViewDescription, textViewPrice, 11, false)
            return view
        }
        // Any return@run lands here with missingId still set to the id that failed, so the message
        // names the first missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Drops the pending delayed message so it is not handled after the view is torn down; the
        // binding is cleared only after super returns.
        handler?.removeMessages(0)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no parcelable under "ARG_CAR_CLASS", all tariff-based filling is
        // skipped, but the scrolling description, the timer and the button listener are still set
        // up.
        val tariff = arguments?.let { BundleReader.getParcelable(it, "ARG_CAR_CLASS", Tariff::class.java) as Tariff? }
        if (tariff != null) {
            // The current order params are copied with this tariff's id, so the ETA is computed
            // for this tariff and not for whichever one is selected.
            val orderParams = (preparingOrderInteractor as PreparingOrderInteractorImpl).createOrderParams().copy(tariffId = tariff.tariffId())
            val draft = PreparingOrderInteractorImpl.bookingState.current
            val currentLocation = draft?.location
            // Location fallback: the draft's location first, then the centre of the default
            // service, then a flavor-dependent default point.
            val location = currentLocation ?: run {
                InteractorHolder.interactor.findServiceById(DefaultValues.DEFAULT_SERVICE_ID)?.centerLocation ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) {
                    DefaultLatLng.AVTOFLOT
                } else {
                    DefaultLatLng.DEFAULT
                }
            }
            val duration = (etaInteractor as EtaInteractorImpl).getEta(orderParams, location)
            (binding?.nameText as FontableTextView?)?.setText(tariff.name())
            (binding?.etaText as FontableTextView?)?.setText(DurationFormatter.formatDurationAuto(view.context, duration.minutes))
            (binding?.descriptionText as FontableTextView?)?.setText(tariff.description())
            (binding?.tariffImage as TariffImageView?)?.bind(tariff, false)
            (binding?.featuresLayout as LinearLayout?)?.let { linearLayout ->
                linearLayout.removeAllViews()
                // The feature grid stays empty only for a ReferenceTariff whose vehicle type is
                // TAXI; every other case builds it, and the layout is cleared beforehand in both
                // cases.
                if (tariff.vehicleClass().vehicleType != VehicleType.TAXI || tariff !is ReferenceTariff) {
                    val spans = mutableListOf<TextSpan>()
                    val passengerSeats = tariff.passengerSeats
                    // Each capacity count adds a span only when it is above zero, so absent
                    // amenities leave no tile.
                    if (passengerSeats > 0.0) {
                        val text = GeneralHelpers.joinThree(
                            PriceFormatter.formatNumber(passengerSeats, 0, false),
                            " ",
                            linearLayout.context.getString(R.string.seats)
                        )
                        spans.add(TextSpan(R.drawable.ic_passenger, R.string.passengers, text))
                    }
                    val smallBags = tariff.smallBags
                    if (smallBags > 0.0) {
                        val text = GeneralHelpers.joinThree(
                            PriceFormatter.formatNumber(smallBags, 0, false),
                            " ",
                            linearLayout.context.getString(R.string.bags)
                        )
                        spans.add(TextSpan(R.drawable.bag_small, R.string.small_bags, text))
                    }
                    val mediumBags = tariff.mediumBags
                    if (mediumBags > 0.0) {
                        val text = GeneralHelpers.joinThree(
                            PriceFormatter.formatNumber(mediumBags, 0, false),
                            " ",
                            linearLayout.context.getString(R.string.seats)
                        )
                        spans.add(TextSpan(R.drawable.bag_medium, R.string.suitcases, text))
                    }
                    val largeBags = tariff.largeBags
                    if (largeBags > 0.0) {
                        val text = GeneralHelpers.joinThree(
                            PriceFormatter.formatNumber(largeBags, 0, false),
                            " ",
                            linearLayout.context.getString(R.string.bags)
                        )
                        spans.add(TextSpan(R.drawable.bag_large, R.string.suitcase_large, text))
                    }
                    val infants = tariff.infants
                    if (infants > 0.0) {
                        val text = GeneralHelpers.joinThree(
                            PriceFormatter.formatNumber(infants, 0, false),
                            " ",
                            linearLayout.context.getString(R.string.seats)
                        )
                        spans.add(TextSpan(R.drawable.ic_baby, R.string.children, text))
                    }
                    // The door count is always added, whatever its value, so the span list is
                    // never empty and at least one row is built.
                    val groupSize = tariff.doors.toString()
                    spans.add(TextSpan(R.drawable.ic_door, R.string.doors, groupSize))
                    // Features are laid out two per horizontal row.
                    var currentLayout: LinearLayout? = null
                    // A new row starts on each even index; the previous row is attached at that
                    // point, and the last row is attached on the final index. For example, 5 spans
                    // give rows [0,1], [2,3] and [4], with the third row attached at index 4.
                    spans.forEachIndexed { index, span ->
                        if (currentLayout == null || index % 2 == 0) {
                            currentLayout?.let { linearLayout.addView(it) }
                            currentLayout = LinearLayout(linearLayout.context).apply {
                                id = View.generateViewId()
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                orientation = LinearLayout.HORIZONTAL
                            }
                        }
                        // The tile is inflated without a parent, so its layout params come from
                        // addView below; weight 1 splits a row evenly, and a lone last tile fills
                        // its row.
                        val viewFeature = layoutInflater.inflate(R.layout.item_car_feature_graphic, null)
                        // For each span, start is the icon, end is the label string resource and
                        // value is the count text.
                        viewFeature.findViewById<ImageView>(R.id.image).setImageResource(span.start)
                        viewFeature.findViewById<TextView>(R.id.title).setText(span.end)
                        viewFeature.findViewById<TextView>(R.id.groupSize).setText(span.value)
                        currentLayout?.addView(viewFeature, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        ))
                        if (index == spans.size - 1) {
                            currentLayout?.let { linearLayout.addView(it) }
                        }
                    }
                }
            }
            // If the price group has a price result, that result is formatted with its amount
            // scale and details. Otherwise the tariff's minimum price is formatted and placed into
            // the tariff_car_from_details string.
            val groupPriceResult = (preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor.priceFor(tariff.priceGroup())
            val displayPrice = if (groupPriceResult != null) {
                val context = view.context
                val amountScale = groupPriceResult.amountScale
                val formatter = PaymentAmountFormatter(context, amountScale)
                formatter.type = groupPriceResult.getDetails()
                formatter.format2()
            } else {
                val price = PaymentAmountFormatter(view.context, tariff.minPrice).format2()
                view.context.resources.getString(R.string.tariff_car_from_details, price)
            }
            (binding?.priceText as FontableTextView?)?.setText(displayPrice)
            // The demand label is shown with its icon and title only when there is a group price
            // whose priority is not PromoInfo.NO; in every other case it is hidden.
            if (groupPriceResult != null && groupPriceResult.getPriority() != PromoInfo.NO) {
                val priority = groupPriceResult.getPriority()
                (binding?.demandText as FontableTextView?)?.setVisibility(View.VISIBLE)
                (binding?.demandText as FontableTextView?)?.let { textViewDemand ->
                    textViewDemand.setDrawableResources(IconHelper.getDemandIcon(priority))
                }
                (binding?.demandText as FontableTextView?)?.setText(ResourceHelper.getDemandTypeTitleRes(priority))
            } else {
                (binding?.demandText as FontableTextView?)?.setVisibility(View.GONE)
            }
        }
        (binding?.descriptionText as FontableTextView?)?.setMovementMethod(ScrollingMovementMethod())
        // The timer is armed only on a fresh creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 14))
            }
            // Removing message 0 first means that, at most, one delayed message is pending at a
            // time.
            handler?.removeMessages(0)
            handler?.sendEmptyMessageDelayed(0, 3000L)
        }
        (binding?.button as MaterialButton?)?.setOnClickListener(DispatchingClickListener(this, 14))
    }
}
