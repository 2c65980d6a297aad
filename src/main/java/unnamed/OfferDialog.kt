/*
 * Puts two different UIs behind one ViewBinding type, chosen by the constructor. The
 * AppCompatActivity constructor builds a centred offer Dialog, wires its agree and decline buttons
 * to callbacks, and fetches the formatter, interactor and mapper from the app component; showOffer
 * then fills in the price text and shows the dialog. The view constructor only stores the boost
 * sheet's views for BoostOrderFragment and exposes the FrameLayout through getRoot. Members set by
 * one constructor stay unset under the other, so each instance works only in its own mode.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.FullscreenProgressView
import ru.seltetia.cydera.ui.view.MMessageBox
import tgf.core.view.text.DigitInputEditText

class OfferDialog : ViewBinding {
    /**
     * Set only by the activity constructor; reading it on a view-built instance throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var priceFormat: AmountFormatter
    private var offerInteractor: OrderAccelerationInteractor? = null
    private var errorMessageMapper: ApiErrorMessageMapper? = null
    private var tvDistance: TextView? = null
    private var btnDecline: MaterialButton? = null
    internal var dialog: Dialog? = null
    internal var progressView: FullscreenProgressView? = null
    private var btnAgree: MaterialButton? = null
    /**
     * Holds an AppCompatActivity or a FrameLayout depending on the constructor. showOffer and
     * getRoot each cast it to one of these.
     */
    private val root: KeyEvent.Callback
    private var scope: Any? = null
    /**
     * The dismiss listener reads these fields when the dialog closes, so reassigning them changes
     * what dismissal calls but not what the buttons call.
     */
    internal var onAgreeOffer: (() -> Unit)? = null
    internal var onDeclineOffer: (() -> Unit)? = null
    private var offer: AccelerationPaymentOffer? = null

    // The views of the boost sheet (layout offer_dialog), as BoostOrderFragment reads them; only the
    // view constructor sets them.
    internal lateinit var minusButton: FontableTextView
    internal lateinit var plusButton: FontableTextView
    internal lateinit var priceContainer: LinearLayout
    internal lateinit var priceInput: DigitInputEditText
    internal lateinit var offersList: RecyclerView
    internal lateinit var stepsList: RecyclerView
    internal var messageBox: MMessageBox? = null
    internal lateinit var offersDivider: View
    internal lateinit var offersTitle: FontableTextView
    internal lateinit var priceInputLayout: TextInputLayout
    internal lateinit var hintText: FontableTextView

    /** The sheet's apply button; the offer dialog's agree button holds the same slot. */
    internal val applyButton: MaterialButton? get() = btnAgree

    constructor(context: AppCompatActivity, onAgreeOffer: () -> Unit, onDeclineOffer: (() -> Unit)?) {
        this.root = context
        this.onAgreeOffer = onAgreeOffer
        this.onDeclineOffer = onDeclineOffer
        this.scope = ScopeFactory.create()
        trackObject(context, this)
        val locator = ComponentHolder.getAppComponent()
        // Each provider result is cast to its concrete type, so a provider bound to another type
        // throws ClassCastException here.
        this.priceFormat = locator.priceFormatProvider.get() as AmountFormatter
        this.offerInteractor = locator.orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor
        this.errorMessageMapper = locator.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        val dialog = Dialog(context, R.style.DialogSlideAnimTheme).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes?.windowAnimations = R.style.DialogSlideAnimation
            // requestWindowFeature has to come before setContentView, which Android enforces by
            // throwing otherwise.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_order_offer)
            // Runs on every dismissal, including a back-press cancel, which
            // setCanceledOnTouchOutside(false) does not block.
            setOnDismissListener {
                this@OfferDialog.onDeclineOffer?.invoke()
            }
            setCanceledOnTouchOutside(false)
            window?.apply {
                // The params are read, changed and assigned back so that the window applies the
                // centre gravity.
                val wlp = attributes
                wlp?.gravity = Gravity.CENTER
                attributes = wlp
            }
        }
        this.dialog = dialog
        val tvTitle: TextView? = dialog.findViewById(R.id.tvOfferText)
        tvDistance = dialog.findViewById(R.id.tvDistance)
        btnAgree = dialog.findViewById(R.id.btnSubmitOffer)
        btnDecline = dialog.findViewById(R.id.btnDeclineOffer)
        progressView = dialog.findViewById(R.id.fpvLoading)
        // Inside this constructor onAgreeOffer and onDeclineOffer name the parameters, so these
        // listeners keep the original callbacks.
        btnAgree?.setOnClickListener {
            onAgreeOffer()
        }
        btnDecline?.setOnClickListener {
            onDeclineOffer?.invoke()
        }
    }

    /**
     * Needs the activity constructor: root is cast to AppCompatActivity and priceFormat must be
     * set.
     */
    fun showOffer(data: AccelerationPaymentOffer) {
        offer = data
        // The offer carries no city, so the price is formatted in the current city's currency.
        val priceForAddingStr = priceFormat.formatPriceInCurrency(data.priceAmount, ActiveServiceTracker.currentServiceId, DiscountMode.NONE)
        val textView = tvDistance
        // Without a tvDistance view, the text step is skipped but the dialog is still shown.
        if (textView != null) {
            // The string argument is the StringFormatter.concat result of "+" and the formatted
            // price, while the bold span below is keyed to the formatted price alone.
            val text = (root as AppCompatActivity).getString(
                R.string.offer_dialog_text,
                StringFormatter.concat("+", priceForAddingStr)
            )
            val spanner = SpannableTextBuilder(textView)
            spanner.addSpan(HighlightSpan(arrayOf(priceForAddingStr), StyleSpan(Typeface.BOLD), false))
            spanner.applyText(text)
        }
        dialog?.show()
    }

    constructor(
        root: FrameLayout,
        progressView: FullscreenProgressView,
        firstTextView: FontableTextView,
        secondTextView: FontableTextView,
        button: MaterialButton,
        linearLayout: LinearLayout,
        digitInput: DigitInputEditText,
        firstRecyclerView: RecyclerView,
        secondRecyclerView: RecyclerView,
        messageBox: MMessageBox,
        view: View,
        thirdTextView: FontableTextView,
        textInputLayout: TextInputLayout,
        fourthTextView: FontableTextView
    ) {
        // Leaves dialog, priceFormat and both callbacks unset; btnAgree takes the sheet's button
        // so that applyButton returns it.
        this.root = root
        this.progressView = progressView
        this.minusButton = firstTextView
        this.plusButton = secondTextView
        this.btnAgree = button
        this.priceContainer = linearLayout
        this.priceInput = digitInput
        this.offersList = firstRecyclerView
        this.stepsList = secondRecyclerView
        this.messageBox = messageBox
        this.offersDivider = view
        this.offersTitle = thirdTextView
        this.priceInputLayout = textInputLayout
        this.hintText = fourthTextView
    }

    /**
     * Throws ClassCastException on an instance built with the AppCompatActivity constructor.
     */
    override fun getRoot(): View {
        return root as FrameLayout
    }

}
