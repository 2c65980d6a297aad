/*
 * One class serves three roles, chosen by the constructor. Variant 0 is a phone-entry dialog built
 * on a Dialog, and variants 1 and 2 are view bindings that keep their views in the same untyped
 * fields. The first constructor builds the dialog, looks up its views, wires the listeners and
 * blocks focus in the container. showError then fills the texts for a PhoneDialogType, unblocks
 * focus and shows the dialog. setLoading toggles the progress state, and dismiss closes the
 * dialog. Variant 2 exposes its views through typed getters.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import ru.seltetia.cydera.ui.fragment.ProgressStyleConfig
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

class PhoneInputDialog : ViewBinding {
    // 0: phone dialog, 1 and 2: view bindings sharing the same fields
    val variant: Int
    /**
     * Holds the activity in variant 0 and the root view in variants 1 and 2. getRoot and showError
     * cast it to match.
     */
    val context: KeyEvent.Callback
    /**
     * Holds the dismiss callback in variant 0, a plain View in variant 1 and the progress view in
     * variant 2.
     */
    val onDismissed: Any?
    val dialog: KeyEvent.Callback
    /**
     * Holds the AuthSession in variant 0, which showError reads for the user id. It is a view in
     * the binding variants.
     */
    val interactor: Any?
    val submit: MaterialButton?
    val handle: Any?
    val container: View?
    val subtitle: View?
    val error: View?
    val title: View?
    val input: View?
    val phone: View?
    val cancel: View?
    var location: Any? = null
    /**
     * In variant 0, showError sets this to the user's link, and whether it is non-empty decides if
     * the error view is shown.
     */
    var supportLink: Any? = null

    constructor(
        context: MainActivity,
        activity: MainActivity,
        onDismissed: () -> Unit,
    ) {
        variant = 0
        this.context = context
        this.onDismissed = onDismissed

        // The theme is passed when the Dialog is created. The window settings below then make it
        // transparent, centred, titleless and animated.
        val dialog = Dialog(context, 2131952245)
        dialog.let { dialog ->
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = 2131951973
            dialog.window?.attributes?.gravity = Gravity.CENTER
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(2131493092)
            // The dialog cannot be cancelled by back or outside touch, so it closes only through
            // code such as dismiss().
            dialog.setCancelable(false)
            // Every dismissal, including the one from dismiss(), runs the callback given to this
            // constructor.
            dialog.setOnDismissListener { onDismissed() }

            // When the boolean resource is set, only the width is replaced with a fixed dimension.
            // The current attributes are copied first so the animation and gravity set above are
            // kept.
            if (AppRestarter.readBoolResource()) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(dialog.window?.attributes)
                params.width = dialog.context.resources.getDimensionPixelSize(2131165635)
                dialog.window?.attributes = params
            }
        }
        this.dialog = dialog

        handle = CoroutineScopes.create()
        container = dialog.findViewById<ViewGroup>(2131297538)
        subtitle = dialog.findViewById<TextView>(2131297627)
        input = dialog.findViewById<TextInputLayout>(2131297599)
        phone = dialog.findViewById<EditText>(2131297364)
        error = dialog.findViewById<TextView>(2131297256)
        submit = dialog.findViewById<MaterialButton>(2131297280)
        cancel = dialog.findViewById<MaterialButton>(2131297241)
        title = dialog.findViewById<TextView>(2131297569)
        val textT2 = dialog.findViewById<TextView>(2131297570)
        val service = dialog.findViewById<TextView>(2131297571)

        // The provider's result is cast to AuthSession, so any other type throws here.
        interactor = ComponentHolder.getAppComponent()
            .clientInteractorProvider.get() as AuthSession

        // Binding must happen before setLoading calls showProgress or hideProgress on this button.
        if (submit != null) {
            activity.bindProgressButton(submit)
            submit.attachTextChangeAnimator()
        }

        // All three views share one listener class, told apart by the index 0, 1 or 2. The !!
        // throws if the layout lacks any of them.
        error!!.setOnClickListener(PhoneDialogClickListener(this, 0))
        submit!!.setOnClickListener(PhoneDialogClickListener(this, 1))
        cancel!!.setOnClickListener(PhoneDialogClickListener(this, 2))

        (phone as TextView).addTextChangedListener(PhoneNumberFormattingTextWatcher())
        // This watcher is added after the platform formatting watcher on the same field and
        // receives this dialog.
        phone.addTextChangedListener(PhoneTextWatcher(this, 0))

        (container as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        val message = context.getString(2131886640)
        val highlighted = arrayOf(context.getString(2131886641))
        // Gives textT2 the message with the second string styled bold through HighlightSpan.
        val styler = SpannableTextBuilder(textT2)
        styler.addSpan(HighlightSpan(highlighted.copyOf(), StyleSpan(Typeface.BOLD), false))
        styler.applyText(message)

        // Mapped by enum ordinal, so reordering the service types changes the label. Any ordinal
        // above 6 throws.
        when (AppConfig.flavor.defaultService.ordinal) {
            0, 1 -> service.setText(2131886643)
            2, 3, 5 -> service.setText(2131886642)
            4 -> service.setText(2131886643)
            6 -> service.setText(2131886643)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Binding with a FrameLayout root. Each argument is stored in a general field in order and
     * read back later by casting.
     */
    constructor(
        rootView: FrameLayout,
        view: View,
        cardView: CardView,
        textView: FontableTextView,
        button: MaterialButton,
        editText: TextInputEditText,
        messageBox: MMessageBox,
        constraintLayout: ConstraintLayout,
        frameLayout: FrameLayout,
        progressView: CircularProgressView,
        recyclerView: RecyclerView,
        rateBar: RateBarView,
        toolbar: Toolbar,
        firstText: FontableTextView,
        secondText: FontableTextView,
    ) {
        variant = 1
        context = rootView
        onDismissed = view
        dialog = cardView
        interactor = textView
        submit = button
        handle = editText
        container = messageBox
        subtitle = constraintLayout
        error = frameLayout
        title = progressView
        input = recyclerView
        phone = rateBar
        cancel = toolbar
        location = firstText
        supportLink = secondText
    }

    /**
     * Binding with a ConstraintLayout root. The typed getters below read these fields back; for
     * example, progress comes from onDismissed and confirmButton from submit.
     */
    constructor(
        rootView: ConstraintLayout,
        progressView: CircularProgressView,
        linearLayout: LinearLayout,
        firstLayout: ConstraintLayout,
        secondLayout: ConstraintLayout,
        button: MaterialButton,
        firstView: View,
        secondView: View,
        messageBox: MMessageBox,
        recyclerView: RecyclerView,
        firstText: FontableTextView,
        secondText: FontableTextView,
        thirdText: FontableTextView,
        fourthText: FontableTextView,
        fifthText: FontableTextView,
    ) {
        variant = 2
        context = rootView
        onDismissed = progressView
        dialog = linearLayout
        interactor = firstLayout
        handle = secondLayout
        submit = button
        container = firstView
        subtitle = secondView
        error = messageBox
        title = recyclerView
        input = firstText
        phone = secondText
        cancel = thirdText
        location = fourthText
        supportLink = fifthText
    }

    /** Variant 2 (the order options screen): its views under the names OrderOptionsFragment reads. */
    val progress: CircularProgressView get() = onDismissed as CircularProgressView
    /**
     * Each getter casts on every access. With the views of another variant it throws
     * ClassCastException, and confirmButton and serviceDivider throw NullPointerException when
     * their field is null.
     */
    val tariffRow: ConstraintLayout get() = interactor as ConstraintLayout
    val serviceRow: ConstraintLayout get() = handle as ConstraintLayout
    val confirmButton: MaterialButton get() = submit!!
    val serviceDivider: View get() = subtitle!!
    val messageBox: MMessageBox get() = error as MMessageBox
    val recyclerView: RecyclerView get() = title as RecyclerView
    val phoneText: FontableTextView get() = input as FontableTextView
    val subtitleText: FontableTextView get() = phone as FontableTextView
    val optionsHint: FontableTextView get() = cancel as FontableTextView
    val orderHint: FontableTextView get() = location as FontableTextView
    val serviceLabel: FontableTextView get() = supportLink as FontableTextView

    /**
     * Only variant 1 stores a FrameLayout in context. Every other variant is cast to
     * ConstraintLayout.
     */
    override fun getRoot(): View {
        return when (variant) {
            1 -> context as FrameLayout
            else -> context as ConstraintLayout
        }
    }

    /**
     * Valid only for variant 0, since it casts the fields to the activity, AuthSession and
     * Dialog. It fills the texts for the given type and then shows the dialog.
     */
    fun showError(
        type: PhoneDialogType,
        location: GeoPoint2?
    ) {
        this.location = location

        val context = context as MainActivity
        val userId = (interactor as AuthSession).getUserId()
        // A missing user id is passed on as an empty string.
        supportLink = LinkUtils.getLink(context, FranchiseUrlProvider, userId ?: "")

        (title as TextView).setText(
            when (type) {
                // REGION_NOT_SERVED gets its own title and subtitle. Every other type shares the
                // other pair.
                PhoneDialogType.REGION_NOT_SERVED -> 2131886639
                else -> 2131886638
            },
        )

        (subtitle as TextView).setText(
            when (type) {
                PhoneDialogType.REGION_NOT_SERVED -> 2131886636
                else -> 2131886637
            },
        )

        // The error view stays visible only when a non-empty link was found. A null or empty link
        // hides it with GONE.
        val error = error as TextView?
        if (error != null) {
            val link = supportLink as String?
            error.visibility = if (link != null && link.length > 0) View.VISIBLE else View.GONE
        }
        (phone as EditText).setText(
            (interactor as AuthSession).getUserId()?.let { PhoneNumberFormatter.formatWithCountryCode(it) }
        )
        (container as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        (dialog as Dialog).show()
    }

    /**
     * runCatching swallows any exception thrown while dismissing. A successful dismissal fires the
     * listener, which runs onDismissed.
     */
    fun dismiss() {
        runCatching { (dialog as Dialog).dismiss() }
    }

    /**
     * While loading, the submit button shows the shared progress style, and phone, submit and
     * cancel are disabled. When loading stops, the label is restored and all three are enabled
     * again. It casts phone to EditText, which fits variant 0.
     */
    fun setLoading(show: Boolean) {
        submit.let {
            if (show) {
                it?.showProgress(ProgressStyleConfig.PROGRESS_STYLE)
            } else if (it != null) {
                // hideProgress needs the text to put back on the button, taken here from a string
                // resource.
                it.hideProgress((context as MainActivity).getString(2131886298))
            }

            (phone as EditText).isEnabled = !show
            it?.isEnabled = !show
            (cancel as MaterialButton?)?.isEnabled = !show
        }
    }
}
