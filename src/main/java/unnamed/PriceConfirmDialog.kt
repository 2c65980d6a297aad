/*
 * One binding holder that takes three shapes, chosen by type. The type 0 constructor builds a
 * confirmation dialog over an activity. The type 1 and type 2 constructors only store the views of
 * two layouts in the same loosely typed fields. For type 0, the constructor fetches a price
 * formatter and two other services from the app component, sets the dialog's content and wires
 * both buttons to ButtonAction. bindData then formats the amount, fills the title, message and
 * both button labels according to the fast flag, and shows the dialog. getRoot returns the layout
 * root.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout

import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.FullscreenProgressView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

import tgf.core.view.text.DigitInputEditText

class PriceConfirmDialog : ViewBinding {
    /**
     * Holds the activity for type 0 and the layout root view for types 1 and 2. bindData casts it
     * to Context, while getRoot casts it to a layout class.
     */
    @JvmField val root: KeyEvent.Callback?
    @JvmField val title: TextView?
    @JvmField val text: View?
    @JvmField val ok: MaterialButton?
    @JvmField val cancel: TextView?
    @JvmField val progress: View?
    @JvmField val dialog: KeyEvent.Callback?

    @JvmField val anyStartupInitializer: Any?
    @JvmField val anyCloseupInitializer: Any?
    @JvmField val prices: Any?
    @JvmField val analytics: Any?
    @JvmField val errors: Any?
    @JvmField val scope: Any?
    @JvmField var binder: Any? = null
    /**
     * For type 0, bindData stores the last ErrorMessage here. Type 1 stores a ConstraintLayout and
     * type 2 a TextInputLayout.
     */
    @JvmField var data: Any? = null

    // 0: the dialog itself, 1 and 2: the two view layouts sharing these fields
    @JvmField val type: Int

    /**
     * Builds the type 0 dialog and passes this holder to trackObject with the host. ok and cancel
     * come from findViewById and may be null, so the code after that uses safe calls.
     */
    constructor(host: AppCompatActivity, onStartup: Function0<Unit>, onCloseup: (() -> Unit)?) {
        this.type = 0
        this.root = host
        this.anyStartupInitializer = onStartup
        this.anyCloseupInitializer = onCloseup
        val dialogg = Dialog(host, 2131952245)
        this.dialog = dialogg
        this.scope = CoroutineScopes.create()
        trackObject(host, this)
        val component = ComponentHolder.getAppComponent()
        this.prices = component.priceFormatProvider.get()
        this.analytics = component.orderAccelerationInteractorProvider.get()
        this.errors = component.apiErrorMessageMapperProvider.get()
        // A transparent window background lets the layout's own shape show. The title feature is
        // dropped before setContentView, because Dialog requires requestWindowFeature to come
        // before the content is set.
        dialogg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogg.window?.attributes?.windowAnimations = 2131951973
        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogg.setContentView(2131493087)
        dialogg.setOnDismissListener(DismissListener(this, 0))
        // Touches outside the dialog do not cancel it. Any dismissal still reaches DismissListener
        // with this holder.
        dialogg.setCanceledOnTouchOutside(false)
        // Gravity is changed on the attributes object, and the object is then assigned back so the
        // window applies the centred placement.
        dialogg.window?.run {
            attributes?.apply {
                gravity = Gravity.CENTER
            }
            .let {
                attributes = it
            }
        }
        this.ok = dialogg.findViewById<MaterialButton>(2131296437)
        this.cancel = dialogg.findViewById<MaterialButton>(2131296436)
        this.progress = dialogg.findViewById<FullscreenProgressView>(2131296911)
        this.title = dialogg.findViewById<TextView>(2131297093)
        this.text = dialogg.findViewById<TextView>(2131297057)
        val btn1 = this.ok
        val btn2 = this.cancel
        // The confirm button gets ButtonAction index 0 and the cancel button index 1, both acting
        // on this holder.
        btn1?.setOnClickListener(ButtonAction(this, 0))
        btn2?.setOnClickListener(ButtonAction(this, 1))

    }

    /**
     * Type 2 layout. Views are stored by position into the shared fields, so a field's name does
     * not describe the view it holds here; for example, prices holds a RecyclerView and scope a
     * DigitInputEditText.
     */
    constructor(
        root: ConstraintLayout,
        anyStartupInitializer: View,
        anyCloseupInitializer: RecyclerView,
        prices: RecyclerView,
        analytics: ImageView,
        errors: ImageView,
        ok: MaterialButton,
        dialog: View,
        scope: DigitInputEditText,
        binder: TariffImageView,
        data: TextInputLayout,
        title: FontableTextView,
        text: FontableTextView,
        cancel: FontableTextView,
        progress: FontableTextView,
    ) {
        this.type = 2
        this.root = root
        this.anyStartupInitializer = anyStartupInitializer
        this.anyCloseupInitializer = anyCloseupInitializer
        this.prices = prices
        this.analytics = analytics
        this.errors = errors
        this.ok = ok
        this.dialog = dialog
        this.scope = scope
        this.binder = binder
        this.data = data
        this.title = title
        this.text = text
        this.cancel = cancel
        this.progress = progress
    }

    /**
     * Type 1 layout, stored the same way; for example, text holds a Toolbar and dialog holds a
     * RecyclerView.
     */
    constructor(
        root: FrameLayout,
        anyStartupInitializer: CircularProgressView,
        ok: MaterialButton,
        anyCloseupInitializer: ImageView,
        prices: ImageView,
        analytics: MMessageBox,
        errors: ConstraintLayout,
        dialog: RecyclerView,
        scope: AppCompatSeekBar,
        binder: ConstraintLayout,
        data: ConstraintLayout,
        title: MaterialSwitch,
        text: Toolbar,
        cancel: FontableTextView,
        progress: FontableTextView,
    ) {
        this.type = 1
        this.root = root
        this.anyStartupInitializer = anyStartupInitializer
        this.ok = ok
        this.anyCloseupInitializer = anyCloseupInitializer
        this.prices = prices
        this.analytics = analytics
        this.errors = errors
        this.dialog = dialog
        this.scope = scope
        this.binder = binder
        this.data = data
        this.title = title
        this.text = text
        this.cancel = cancel
        this.progress = progress
    }


    /**
     * Requires type 0, because it casts root to Context, prices to AmountFormatter and dialog to
     * Dialog before showing the dialog.
     */
    fun bindData(data: ErrorMessage) {
        val some1 = this.cancel
        val some = this.text as TextView?
        val context = this.root as Context
        this.data = data
        // The price is formatted in its currency with no discount. The same text goes into the
        // message, prefixed with a plus sign, and into the confirm label.
        val charSequence = (this.prices as AmountFormatter).formatPriceInCurrency(data.amount, data.currency, DiscountMode.NONE)
        val okButton: TextView? = this.ok
        val title = this.title
        // The fast flag picks one of two string sets for the title, message, confirm and cancel
        // labels. Apart from that, both branches build the texts the same way.
        if (data.isFast) {
            title?.setText(2131886121)
            if (some != null) {
                val string = context.getString(2131886120, StringFormatter.prepend("+", charSequence))
                val builder = SpannableTextBuilder(some)
                // Highlights the plain price text inside the formatted message in bold, since
                // StyleSpan style 1 is bold.
                builder.addSpan(HighlightSpan(arrayOf(charSequence), StyleSpan(1), false))
                builder.applyText(string)
            }
            okButton?.text = context.getString(2131886118, charSequence)
            some1?.text = context.getString(2131886123)
        } else {
            title?.setText(2131886125)
            if (some != null) {
                val string = context.getString(2131886124, StringFormatter.prepend("+", charSequence))
                val builder = SpannableTextBuilder(some)
                builder.addSpan(HighlightSpan(arrayOf(charSequence), StyleSpan(1), false))
                builder.applyText(string)
            }
            okButton?.text = context.getString(2131886116, charSequence)
            some1?.text = context.getString(2131886122)
        }

        (this.dialog as Dialog).show()

    }

    /**
     * Type 1 roots are FrameLayouts and type 2 roots are ConstraintLayouts, matching what their
     * constructors store.
     */
    override fun getRoot(): View {
        return when (type) {
            1 -> root as FrameLayout
            else -> root as ConstraintLayout
        }
    }
}
