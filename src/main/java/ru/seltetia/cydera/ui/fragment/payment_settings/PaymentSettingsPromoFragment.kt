/*
 * Shows and manages the promocode screen of the payment settings activity and serves as the view
 * that PaymentSettingsPromoPresenter drives. Layout views are gathered into a PromoBinding in
 * onCreateView, then wired in onViewCreated. Typed text is forced to upper case and fades the
 * submit button in or out. Submitting hands the code to Repository.promocodes.activate with
 * callbacks bound to the presenter. The list is rebuilt from presenter data into headers and Promo
 * rows, and taps on rows change the presenter's filter. Views are reached through the nullable
 * binding, so calls after onDestroyView fall through.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.github.razir.progressbutton.bindProgressButton
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.common.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsPromoPresenter
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity

import unnamed.ActivateErrorCallback
import unnamed.ActivateSuccessCallback
import unnamed.AppAlertDialog
import unnamed.AppContainer
import unnamed.BaseFragment
import unnamed.ButtonProgress
import unnamed.DialogFactory
import unnamed.EditorActionListener
import unnamed.PaymentSettingsPromoView
import unnamed.Promocode
import unnamed.PromocodeAdapter
import unnamed.PromoBinding
import unnamed.Repository
import unnamed.SimpleTextWatcher
import unnamed.ViewFinder
import unnamed.focusAndShowKeyboard
import unnamed.setInsetsListener

class PaymentSettingsPromoFragment : BaseFragment(), PaymentSettingsPromoView, PaymentSettingsActivity.Callback {
    /**
     * Dialogs are kept in fields so onDestroyView can dismiss them; success and error dialogs are
     * rebuilt on each show, while the progress dialog is built once and reused.
     */
    private var successDialog: (AppAlertDialog)? = null
    private var progressDialog: (AppAlertDialog)? = null
    private var errorDialog: (AppAlertDialog)? = null

    /**
     * Injected by Moxy and declared lateinit, which is why onUpdated checks isInitialized before
     * touching it.
     */
    @InjectPresenter
    lateinit var presenter: PaymentSettingsPromoPresenter
    /**
     * Created in onViewCreated; until then showPromocodes and selectPromocode have nothing to
     * update.
     */
    private var adapter: PromocodeAdapter? = null
    /**
     * Set in onCreateView and nulled in onDestroyView, so late callbacks from the presenter,
     * animations or network find null and skip their work.
     */
    private var binding: PromoBinding? = null
    /**
     * Last fade-out started on the submit button, compared by identity in fadeInHint to tell
     * whether that fade is still running.
     */
    private var fadeOutAnimation: Animation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131493097, container, false)
        // Holds the id of the view being looked up, reported if it is missing
        var missingId = 2131297017
        // Each lookup runs only after the previous one succeeded, so when control falls through to
        // the throw, missingId names the first view that was not found.
        val buttonSubmit = ViewFinder.findChildView<MaterialButton>(view, 2131297017)
        if (buttonSubmit != null) {
            missingId = 2131297061
            val buttonAdd = ViewFinder.findChildView<MaterialButton>(view, 2131297061)
            if (buttonAdd != null) {
                missingId = 2131297161
                val editPromocode = ViewFinder.findChildView<TextInputEditText>(view, 2131297161)
                if (editPromocode != null) {
                    missingId = 2131297195
                    // The card is only required to exist; it is not stored in the binding.
                    if (ViewFinder.findChildView<CardView>(view, 2131297195) != null) {
                        missingId = 2131297251
                        val messageBox = ViewFinder.findChildView<MMessageBox>(view, 2131297251)
                        if (messageBox != null) {
                            missingId = 2131297299
                            val progressView = ViewFinder.findChildView<CircularProgressView>(view, 2131297299)
                            if (progressView != null) {
                                missingId = 2131297333
                                val recyclerPromocodes = ViewFinder.findChildView<RecyclerView>(view, 2131297333)
                                if (recyclerPromocodes != null) {
                                    missingId = 2131297399
                                    val layoutPromocode = ViewFinder.findChildView<TextInputLayout>(view, 2131297399)
                                    if (layoutPromocode != null) {
                                        // The root is cast to ConstraintLayout, so a layout with a
                                        // different root type throws ClassCastException here.
                                        val rootView = view as ConstraintLayout
                                        binding = PromoBinding(
                                                rootView,
                                                buttonSubmit,
                                                buttonAdd,
                                                editPromocode,
                                                messageBox,
                                                progressView,
                                                recyclerPromocodes,
                                                layoutPromocode
                                        )
                                        return rootView
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

        // Dismissing here keeps dialogs from outliving the view they were shown over.
        successDialog?.dismiss()
        progressDialog?.dismiss()
        errorDialog?.dismiss()
    }

    /**
     * Loads only when this fragment is the activity's current page; onUpdated is also the
     * PaymentSettingsActivity.Callback entry point.
     */
    override fun onResume() {
        super.onResume()
        (activity as? PaymentSettingsActivity)?.let { activity ->
            if (activity.isCurrentPageFragment(this)) {
                onUpdated()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Brings the submit button's state in line with the field before the watcher is attached,
        // so a field that already holds text shows the button.
        if (binding?.editPromocode?.text?.isNotEmpty() == true) {
            fadeInHint()
        } else {
            fadeOutHint()
        }

        binding?.editPromocode?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Promocodes are entered in upper case only
                s.toString().let { text ->
                    val uppercaseText = text.uppercase()

                    if (text != uppercaseText) {
                        // setText fires onTextChanged again, but on that pass the text already
                        // equals its upper-case form, so it does not loop; typing "a" after "AB"
                        // gives "ABa", which is replaced by "ABA".
                        binding?.editPromocode?.setText(uppercaseText)
                        // setText resets the cursor, so it is moved to the end, to position 3 in
                        // the "ABA" example.
                        binding?.editPromocode?.setSelection(uppercaseText.length)
                    }
                }

                binding?.layoutPromocode?.isEndIconVisible = s.isNotEmpty()
                if (s.isNotEmpty()) {
                    fadeInHint()
                } else {
                    fadeOutHint()
                }
            }
        })

        binding?.editPromocode?.setOnEditorActionListener(EditorActionListener(this, 1))
        // In the empty state the action invites typing a code; in any other state, such as a
        // connection error, it reloads the list.
        binding?.messageBox?.on_action_click_listener = {
            if (binding?.messageBox?.current_state == "STATE_EMPTY") {
                binding?.editPromocode?.focusAndShowKeyboard()
            } else {
                presenter.loadPromos(true)
            }
        }
        // Applies the bottom system inset as bottom padding, only when it differs, and returns the
        // insets as they came.
        binding?.rootView?.setInsetsListener { _, insets, _ ->
            insets.systemInsets().bottom.let { bottom ->
                if (binding?.rootView?.paddingBottom != bottom) {
                    binding?.rootView?.let { layout ->
                        layout.setPadding(
                                layout.paddingLeft,
                                layout.paddingTop,
                                layout.paddingRight,
                                bottom
                        )
                    }
                }
            }
            insets
        }
        binding?.buttonSubmit?.let {
            // Registers the submit button with the progress-button library against this fragment's
            // lifecycle, ahead of the progress shown in showLoading.
            bindProgressButton(it)
        }
        binding?.buttonSubmit?.setOnClickListener {
            submitPromocode()
        }
        // The add button finishes the whole activity through close.
        binding?.buttonAdd?.setOnClickListener {
            close()
        }
        view.context.let { context ->
            adapter = PromocodeAdapter(
                    context,
                    {
                        // Item click handler. When the list is gone the position is NO_POSITION,
                        // which the check below rejects.
                        val position = if (binding?.recyclerPromocodes != null) RecyclerView.J(it) else RecyclerView.NO_POSITION

                        if (position >= 0) {
                            adapter?.let { adapter ->
                                (adapter.items.getOrNull(position) as? PromocodeAdapter.Promo)?.promocode?.let { clickedPromocode ->
                                    val presenter = presenter
                                    val filter = presenter.filter
                                    // Tapping the already selected code resets the filter. Another
                                    // code is selected only if it is available and usable for the
                                    // current category and group; otherwise the filter is reset.
                                    if (clickedPromocode.code == filter.selectedCode) {
                                        filter.update(null, null, null, null)
                                    } else {
                                        if (clickedPromocode.available) {
                                            val orderState = AppContainer.orderState
                                            val group = orderState.currentGroup()
                                            if (clickedPromocode.isUsable(orderState.currentCategory(), group)) {
                                                filter.select(clickedPromocode)
                                            } else {
                                                filter.update(null, null, null, null)
                                            }
                                        } else {
                                            filter.update(null, null, null, null)
                                        }
                                    }
                                    // Whatever selectedCode the filter holds afterwards is pushed
                                    // through the view state, which ends in selectPromocode.
                                    presenter.viewState.selectPromocode(filter.selectedCode)
                                }
                            }
                        }
                    },
                    {
                        // Expand handler. It also checks the position against itemCount, changes
                        // only Promo rows, and rebinds just that row.
                        val position = if (binding?.recyclerPromocodes != null) RecyclerView.J(it) else RecyclerView.NO_POSITION

                        if (position >= 0) {
                            adapter?.let { adapter ->
                                if (position < adapter.itemCount) {
                                    (adapter.items.getOrNull(position) as? PromocodeAdapter.Promo)?.expanded = true
                                    adapter.notifyItemChanged(position)
                                }
                            }
                        }
                    }
            )
        }
        binding?.recyclerPromocodes?.adapter = adapter
        binding?.recyclerPromocodes?.layoutManager = MLinearLayoutManager(view.context)
        (binding?.recyclerPromocodes?.itemAnimator as? SimpleItemAnimator)?.let {
            // Change animations are off, so notifyItemChanged from selection or expanding rebinds
            // rows without the default cross-fade.
            it.supportsChangeAnimations = false
        }
    }

    /**
     * Ignores empty text, and also ignores calls while presenter.loading is set, so repeated taps
     * or a retry from the progress dialog do not send a second request in flight.
     */
    fun submitPromocode() {
        val presenter = this.presenter

        binding?.editPromocode?.text?.toString()?.let { code ->
            if (code.isNotEmpty() && !presenter.loading) {
                // The flag is raised before the request starts; both callbacks receive the
                // presenter, and the success callback also receives the submitted code.
                presenter.loading = true
                presenter.viewState.showLoading()

                Repository.promocodes.activate(
                        code,
                        ActivateSuccessCallback(presenter, code),
                        ActivateErrorCallback(presenter)
                )
            }
        }
    }

    fun fadeInHint() {
        // Fade-out sets GONE only in onAnimationEnd. While it is still fading, the button counts
        // as VISIBLE, so a running fade-out is checked as well.
        val running = binding?.buttonSubmit?.animation
        if (binding?.buttonSubmit?.visibility != View.VISIBLE ||
                (running != null && running === fadeOutAnimation && !running.hasEnded())) {
            binding?.buttonSubmit?.let {
                // Cancelling an animation fires its end listener, so the fade-out's listener is
                // removed first; otherwise it would set GONE right after the button is made
                // visible.
                it.animation?.setAnimationListener(null)
                it.animation?.cancel()
                it.visibility = View.VISIBLE

                AlphaAnimation(0f, 1f).apply {
                    duration = 250
                    binding?.buttonSubmit?.startAnimation(this)
                }
            }
        }
    }

    fun fadeOutHint() {
        if (binding?.buttonSubmit?.visibility == View.VISIBLE) {
            binding?.buttonSubmit?.let {
                // Whatever animation is on the button is stopped before the fade-out starts.
                it.animation?.cancel()

                AlphaAnimation(1f, 0f).apply {
                    duration = 250
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation) {
                            // GONE is applied only once the fade finishes, so the button stays
                            // laid out while fading; the binding may already be null by then.
                            binding?.buttonSubmit?.visibility = View.GONE
                        }

                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                    fadeOutAnimation = this
                    binding?.buttonSubmit?.startAnimation(this)
                }
            }
        }
    }

    /**
     * The dialog is built lazily once, with an action that retries submitPromocode; if no context
     * is attached on the first call, nothing is shown.
     */
    override fun showSubmitDialog() {
        if (progressDialog == null) {
            context?.let { context ->
                progressDialog = DialogFactory.create(context) { submitPromocode() }
            }
        }
        progressDialog?.show()
    }

    override fun hideAddButton() {
        binding?.buttonAdd?.visibility = View.GONE
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun showAddButton() {
        binding?.buttonAdd?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the list in a fixed order. Available rows come first under Header(0), usable ones
     * before unusable ones, then unavailable rows under the headerUnusable header. For example, A
     * (available, usable), B (unavailable) and C (available, not usable) become Header(0), A, C,
     * Header, B. An empty input leaves the list empty.
     */
    override fun showPromocodes(promocodes: List<Promocode>) {
        adapter?.let { adapter ->
            val list = adapter.items
            list.clear()
            if (promocodes.isNotEmpty()) {
                val usableActiveItems = arrayListOf<PromocodeAdapter.Promo>()
                val unusableActiveItems = arrayListOf<PromocodeAdapter.Promo>()
                val inactiveItems = arrayListOf<PromocodeAdapter.Promo>()
                promocodes.forEach {
                    if (it.available) {
                        val orderState = AppContainer.orderState
                        val group = orderState.currentGroup()
                        if (it.isUsable(orderState.currentCategory(), group)) {
                            usableActiveItems.add(PromocodeAdapter.Promo(it, usable = true))
                        } else {
                            unusableActiveItems.add(PromocodeAdapter.Promo(it, usable = false))
                        }
                    } else {
                        inactiveItems.add(PromocodeAdapter.Promo(it, usable = false))
                    }
                }

                if (usableActiveItems.isNotEmpty() || unusableActiveItems.isNotEmpty()) {
                    list.add(PromocodeAdapter.Header(0))
                    list.addAll(usableActiveItems)
                    list.addAll(unusableActiveItems)
                }

                if (inactiveItems.isNotEmpty()) {
                    list.add(PromocodeAdapter.Header(adapter.headerUnusable))
                    list.addAll(inactiveItems)
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun selectPromocode(code: String?) {
        adapter?.let { adapter ->
            adapter.items.let { list ->
                if (list.isNotEmpty()) {
                    // Row of the previous selection, or -1 when nothing was selected or that code
                    // is no longer listed.
                    val currentPosition = adapter.selectedCode?.let { currentCode ->
                        list.indexOfFirst {
                            (it as? PromocodeAdapter.Promo)?.promocode?.code == currentCode
                        }
                    } ?: -1

                    val newPosition = list.indexOfFirst {
                        (it as? PromocodeAdapter.Promo)?.promocode?.code == code
                    }

                    adapter.selectedCode = code
                    // When the new code has a row, only it and the old row (if any) are rebound,
                    // e.g. rows 5 and 2. When no row matches, for example after the selection is
                    // cleared, the whole list is refreshed so the old highlight disappears.
                    if (newPosition != -1) {
                        adapter.notifyItemChanged(newPosition)
                        if (currentPosition != -1) {
                            adapter.notifyItemChanged(currentPosition)
                        }
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // With no rows yet, the code is only stored, and rows bound later pick it up.
                    adapter.selectedCode = code
                }
            }
        }
    }

    /**
     * Restores the button label and re-enables both the button and the input that showLoading
     * disabled.
     */
    override fun hideLoading() {
        binding?.buttonSubmit?.let {
            ButtonProgress.hideProgress(it, R.string.button_add_text)
        }
        binding?.buttonSubmit?.isEnabled = true
        binding?.layoutPromocode?.isEnabled = true
    }

    override fun showLoading() {
        binding?.buttonSubmit?.let {
            ButtonProgress.showProgress(it) {
                iconRes = -1
                mode = 2
            }
        }
        // Disabling the button and the input layout keeps the code from being edited or
        // resubmitted while the request runs.
        binding?.buttonSubmit?.isEnabled = false
        binding?.layoutPromocode?.isEnabled = false
    }

    override fun showProgressView() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideProgressView() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showList() {
        binding?.recyclerPromocodes?.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding?.recyclerPromocodes?.visibility = View.GONE
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun setAddButtonEnabled(serviceAvailable: Boolean) {
        binding?.buttonAdd?.isEnabled = serviceAvailable
    }

    override fun close() {
        activity?.finish()
    }

    override fun showPromocodeAdded(promo_name: String) {
        binding?.editPromocode?.let {
            // Clearing the field also triggers the watcher, which hides the end icon and fades the
            // submit button out.
            it.setText("")
        }
        // A new dialog is built on each success, replacing the previous reference.
        context?.let { context ->
            successDialog = AppAlertDialog(context)
                .AlertDialogBuilder()
                .apply {
                    setTitle(R.string.promocode_activated_dialog_title)
                    setMessage(promo_name)
                    setPositiveButton(R.string.button_ok, null)
                }
                .build()
        }
        successDialog?.show()
    }

    override fun showPromocodeError(error: String) {
        context?.let { context ->
            errorDialog = AppAlertDialog(context)
                .AlertDialogBuilder()
                .apply {
                    setTitle(R.string.promocode_error_dialog_title)
                    // An empty error string falls back to the generic adding-error text.
                    setMessage(
                        if (error.isNotEmpty()) {
                            error
                        } else {
                            context.getString(R.string.promocode_adding_error)
                        }
                    )
                    // OK puts focus back in the field with the keyboard open, ready for another
                    // attempt.
                    setPositiveButton(R.string.button_ok) {
                        binding?.editPromocode?.focusAndShowKeyboard()
                    }
                }
                .build()
        }
        errorDialog?.show()
    }

    override fun onUpdated() {
        // Guards against use before Moxy has injected the presenter; the initialized flag limits
        // the first load to once per presenter.
        if (this::presenter.isInitialized) {
            presenter.let { presenter ->
                if (!presenter.initialized) {
                    presenter.initialized = true
                    presenter.loadPromos(true)
                }
            }
        }
    }
}
