/*
 * Backs the refill dialog. It holds the price input, the card list views and the dialog, and it
 * resolves its payment dependencies from the app component when constructed. parsePrice turns the
 * typed amount into an integer scaled by the current city's currency, and loadCards starts card
 * loading on a main-thread scope. showDialog and setLoading open the dialog that stays up while
 * cards load. tariff is looked up once, by vehicleTypeId, among the cached currencies.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.core.view.text.DigitInputEditText
import kotlin.math.pow
import kotlin.math.roundToInt

class RouteCheckoutPresenter(
    val activity: ActivityContext,
    val vehicleTypeId: Int
) {


    var priceInput: DigitInputEditText? = null
    var titleView: FontableTextView? = null
    var recyclerView: RecyclerView? = null
    var cardsAdapter: PaymentCardsAdapter? = null
    var loadingCallback: AppAlertDialog? = null
    /**
     * Jobs launched in this scope run on the main dispatcher.
     */
    val scope = MainScope()
    var selectedIndex = -1
    private var loadJob: Job? = null
    private var saveJob: Job? = null
    private var updateJob: Job? = null
    lateinit var bankCardsInteractor: PaymentsRepository
    lateinit var personalAccountInteractor: PaymentCacheManager
    /**
     * This is evaluated once at construction, and is null when the settings, the cache or a
     * matching id is missing.
     */
    val tariff = SessionHolder.citySettings?.loadFromCache()?.currencies?.find { it.id == vehicleTypeId }
    private lateinit var configInteractor: ApiErrorMessageMapper
    lateinit var paymentValidator: PaymentValidator
    lateinit var tariffRepository: PaymentItemBinding

    init {
        trackObject(activity, this)
        // Each provider result is cast to its declared type, so any other implementation throws
        // ClassCastException here.
        val appComponent = ComponentHolder.getAppComponent().createSessionRouter().appComponent
        bankCardsInteractor = appComponent.bankCardsInteractorProvider.get() as PaymentsRepository
        personalAccountInteractor = appComponent.personalAccountInteractorProvider.get() as PaymentCacheManager
        configInteractor = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        paymentValidator = appComponent.paymentValidatorProvider.get() as PaymentValidator
        // The payment rules, built over the same interactors as the order payment screen's.
        tariffRepository = PaymentItemBinding(
            appComponent.paymentsInteractorProvider.get() as PaymentsInteractor,
            bankCardsInteractor,
            appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor,
            paymentValidator,
            GatewayInfo(appComponent.citySettingsInteractorProvider.get() as CitySettingsManager),
            appComponent.createRouteSettings()
        )
    }

    fun parsePrice(): Int? {
        val price = priceInput?.text?.toString()

        // The result is null only when the input view or its text is null.
        return price?.let { s ->
            val multiplier = SessionHolder.citySettings?.getCurrentCity()?.currencyId ?: 0
            val currency = SessionHolder.citySettings?.loadFromCache()?.currencies?.firstOrNull { it.id == multiplier }
            val precision = currency?.callingCode ?: 0
            // A comma is accepted as the decimal sign, and text that still fails to parse counts
            // as 0.0.
            val float = s.replace(',', '.').toDoubleOrNull() ?: 0.0
            // With precision 2, "12,5" becomes 12.5 × 100 = 1250. With precision 0, which also
            // applies when no currency matches, "12.9" is truncated to 12.
            if (precision > 0) {
                (10.0.pow(precision) * float).roundToInt()
            } else {
                float.toInt()
            }
        }
    }

    fun loadCards() {
        // A call made while a load is still running is ignored, so at most one PaymentCardsLoader
        // runs at a time.
        if (loadJob?.isActive == true) {
            return
        }
        loadJob = scope.launch(block = PaymentCardsLoader(this))
    }

    /** The screen the dialog is on. */
    val context: Context get() = activity

    /**
     * A payment of the refill came back successful (request 1001): the dialog closes, as after a
     * successful deposit.
     */
    fun applyResult() {
        loadingCallback?.dismiss()
    }

    fun showDialog() {
        // The previous dialog is dismissed first, so loadingCallback holds only the newest one.
        loadingCallback?.dismiss()
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setNegativeButton(R.id.cancel_trip, null)
        builder.setButtonText(R.string.pin_send)
        loadingCallback = builder.buildDialog().also { it.show() }
    }


    companion object {
        /**
         * The refill dialog (loadingCallback) is open while its cards load and stays open once they have loaded, for the
         * amount and the card to be chosen. This does nothing while no loadingCallback is set.
         */
        internal fun setLoading(
            presenter: RouteCheckoutPresenter,
            loading: Boolean
        ) {
            // Passing false does nothing, because this method never hides the dialog.
            if (loading) {
                presenter.loadingCallback?.show()
            }
        }
    }
}
