/*
 * Lets the user type in and apply a promo code and shows the list of their promo codes. onCreate
 * takes three interactors from the app component. onCreateView inflates the layout into a binding,
 * and onViewCreated wires listeners and builds the adapter from the order's city and service type.
 * The presenter then drives the screen through the view methods: setPromoCodes fills grouped rows,
 * selectPromoCode marks one row, and enable/disableInput toggle the progress button. binding is
 * null outside the view's lifetime, so those methods become no-ops after onDestroyView.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

import unnamed.AnimationEndListener
import unnamed.AppAlertDialog
import unnamed.ApplyPromoCodeAction
import unnamed.BaseFragment
import unnamed.ComponentHolder
import unnamed.CoroutineLauncher
import unnamed.DialogBuilder
import unnamed.DialogFactory
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.EditorActionListener
import unnamed.PaymentSettingsPromoView
import unnamed.ModelEnabledState
import unnamed.OnClickHandler
import unnamed.OptionsInteractor
import unnamed.PaymentItemBinding
import unnamed.PreparingOrderInteractor
import unnamed.ProgressButtonBinder
import unnamed.ProgressView
import unnamed.PromoCallback
import unnamed.PromoCodeEntity
import unnamed.PromoHeaderItem
import unnamed.SwitchingTextWatcher
import unnamed.matchesService
import unnamed.TariffManager
import unnamed.TariffOptionsAdapter
import unnamed.ViewCallback
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.trackFragment

class PaymentSettingsPromoFragment : BaseFragment(), PaymentSettingsPromoView, ProgressView {

    /**
     * Set at the end of onCreateView and cleared in onDestroyView.
     */
    var binding: PaymentItemBinding? = null
    var adapter: TariffOptionsAdapter? = null
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    var errorDialog: AppAlertDialog? = null
    var loadingDialog: AppAlertDialog? = null
    /**
     * Remembered so fadeInSubmitButton can tell whether the button's running animation is the
     * fade-out it must interrupt.
     */
    private var fadeOutAnimation: AlphaAnimation? = null
    lateinit var tariffsInteractor: TariffManager
    lateinit var optionsInteractor: OptionsInteractor

    @InjectPresenter
    lateinit var presenter: PaymentSettingsPromoPresenter

    override fun showList() {
        binding?.promosList?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = ComponentHolder.getAppComponent()
        preparingOrderInteractor = graph.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = graph.tariffsInteractorProvider.get() as TariffManager
        optionsInteractor = graph.optionsInteractorProvider.get() as OptionsInteractor
    }

    override fun startPresenterLoad() {
        // The check skips the call when the presenter has not been injected yet.
        if (::presenter.isInitialized) {
            presenter.run {
                // The flag is set before loading starts, so repeated calls, such as one from each
                // onResume, start no new load while it stays true.
                if (!hasPendingUpdate) {
                    hasPendingUpdate = true
                    loadPromos(true)
                }
            }
        }
    }

    override fun onPromoCodeApplied() {}

    fun applyPromoCode() {
        val presenter = presenter
        val code = binding?.codeInput?.text?.toString()
        // Missing or empty input is ignored.
        if (code != null && code.length > 0) {
            val job = presenter.applyJob
            // A new apply starts only when no earlier applyJob is still active, so quick repeated
            // taps send the code once. The job is stored on the presenter.
            if (job == null || !job.isActive) {
                presenter.applyJob = CoroutineLauncher.launch(presenter.presenterScope, null, null,
                    ApplyPromoCodeAction(presenter, code, null), 3)
            }
        }
    }

    override fun selectPromoCode(promoCode: String?) {
        val adapter = adapter ?: return

        val items = adapter.items
        // With no rows yet, only the selection is stored, so it takes effect when setPromoCodes
        // fills the list.
        if (items.isEmpty()) {
            adapter.apply {
                selectedTitle = promoCode
            }
            return
        }

        // Looked up before selectedTitle is overwritten; rows match when their model number equals
        // the selected code.
        val oldItem = if (adapter.selectedTitle != null)
        items
            .indexOfFirst { (it as? ModelEnabledState)?.model?.number == adapter.selectedTitle }
        else -1

        val newItem = items
            .indexOfFirst { (it as? ModelEnabledState)?.model?.number == promoCode }

        adapter.apply {
            selectedTitle = promoCode
        }

        // When both rows are found, only they are rebound: moving the selection from row 2 to row
        // 5 notifies 5 and then 2. A code not in the list, including null, refreshes the whole
        // list.
        if (newItem != -1) {
            adapter.notifyItemChanged(newItem)
            if(oldItem != -1) {
                adapter.notifyItemChanged(oldItem)
            }
        }
        else adapter.notifyDataSetChanged()
    }

    fun fadeOutSubmitButton() {
        binding?.run {
            // Only a visible button fades out. Any running animation is cancelled first, and after
            // 250 ms the end listener sets the button to GONE.
            if (animatedButton.visibility == View.VISIBLE) {
                animatedButton.animation?.cancel()

                val animation = AlphaAnimation(1f, 0f)
                animation.duration = 250
                animation.setAnimationListener(AnimationEndListener({ animatedButton.visibility = View.GONE }, 2))
                fadeOutAnimation = animation
                animatedButton.startAnimation(animation)
            }
        }
    }

    fun fadeInSubmitButton() {
        binding?.run {
            // Returning early when already visible and not fading out stops repeated calls from
            // restarting the fade-in.
            val running = animatedButton.animation
            if (animatedButton.visibility == View.VISIBLE &&
                (running == null || running !== fadeOutAnimation || running.hasEnded())) {
                return
            }
            // The listener is removed before cancelling, because cancelling ends the fade-out and
            // its callback would otherwise hide the button just made visible.
            animatedButton.animation?.setAnimationListener(null)
            animatedButton.animation?.cancel()
            animatedButton.visibility = View.VISIBLE

            val animation = AlphaAnimation(0f, 1f)
            animation.duration = 250
            animatedButton.startAnimation(animation)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val view = inflater.inflate(R.layout.payment_item, container, false)
        // Each required child is looked up in turn; the first missing id is reported
        var missingId = R.id.animated_button
        // Views are found in the order they are needed; each successful lookup moves missingId on
        // to the next id.
        val animatedButton = ViewFinder.find(view, R.id.animated_button) as MaterialButton?
        if (animatedButton != null) {
            missingId = R.id.button
            val submitButton = ViewFinder.find(view, R.id.button) as MaterialButton?
            if (submitButton != null) {
                missingId = R.id.code_input
                val codeInput = ViewFinder.find(view, R.id.code_input) as TextInputEditText?
                if (codeInput != null) {
                    missingId = R.id.profile_menu_toolbar
                    if ((ViewFinder.find(view, R.id.profile_menu_toolbar) as CardView?) != null) {
                        missingId = R.id.message_box
                        val messageBox = ViewFinder.find(view, R.id.message_box) as MMessageBox?
                        if (messageBox != null) {
                            missingId = R.id.progress_view
                            val progressView = ViewFinder.find(view, R.id.progress_view) as CircularProgressView?
                            if (progressView != null) {
                                missingId = R.id.recycler_view
                                val promosList = ViewFinder.find(view, R.id.recycler_view) as RecyclerView?
                                if (promosList != null) {
                                    missingId = R.id.code_layout
                                    val codeLayout = ViewFinder.find(view, R.id.code_layout) as TextInputLayout?
                                    if (codeLayout != null) {
                                        // The inflated layout's root must be a ConstraintLayout;
                                        // it becomes the binding's root and the fragment's view.
                                        val root = view as ConstraintLayout
                                        binding = PaymentItemBinding(root, animatedButton, submitButton, codeInput,
                                            messageBox, progressView, promosList, codeLayout)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id is turned into its resource name so the exception names the absent view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dialogs are dismissed along with the view so they do not outlive it.
        binding = null
        loadingDialog?.dismiss()
        errorDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        (activity as? PaymentSettingsActivity)?.apply {
            // Only the fragment the activity reports as current starts loading, so a fragment
            // resumed in the background stays idle.
            if (this.isCurrentFragment(this@PaymentSettingsPromoFragment)) {
                startPresenterLoad()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = binding?.codeInput?.text
        // The apply button starts visible only when the input already holds text; otherwise it
        // fades out.
        if (text != null && text.length > 0) {
            fadeInSubmitButton()
        } else {
            fadeOutSubmitButton()
        }

        binding?.apply {
            // The listener objects get this fragment and a number; which fragment action each
            // number selects is decided inside those classes.
            codeInput.addTextChangedListener(SwitchingTextWatcher(this@PaymentSettingsPromoFragment, 3))
            codeInput.setOnEditorActionListener(EditorActionListener(this@PaymentSettingsPromoFragment, 5))

            messageBox.onActionClickListener = PromoCallback(this@PaymentSettingsPromoFragment, 0)

            ViewUtils.apply(root, ViewCallback(this@PaymentSettingsPromoFragment, 10))

            ProgressButtonBinder.attachProgressButton(this@PaymentSettingsPromoFragment, animatedButton)
            animatedButton.setOnClickListener(OnClickHandler(this@PaymentSettingsPromoFragment, 0))

            submitButton.setOnClickListener(OnClickHandler(this@PaymentSettingsPromoFragment, 1))
        }

        // The city id and service type are read once here; setPromoCodes later uses the adapter's
        // copies to decide which active codes are enabled.
        adapter = TariffOptionsAdapter(view.context, preparingOrderInteractor.cityId, preparingOrderInteractor.serviceType, tariffsInteractor, optionsInteractor,
            PromoCallback(this, 1), PromoCallback(this, 2))

        binding?.apply {
            promosList.adapter = adapter
            promosList.layoutManager = MLinearLayoutManager(view.context)

            (promosList.itemAnimator as? SimpleItemAnimator)?.apply {
                // Turning off change animations makes notifyItemChanged in selectPromoCode rebind
                // rows in place rather than cross-fading them.
                supportsChangeAnimations = false
            }
        }

    }

    override fun showEmptyMessage() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun disableInput() {
        binding?.apply {
            animatedButton.showProgress()
            animatedButton.isEnabled = false
            codeLayout.isEnabled = false
        }
    }

    override fun enableInput() {
        binding?.apply {
            animatedButton.hideProgress(R.string.apply_button_text)
            animatedButton.isEnabled = true
            codeLayout.isEnabled = true
        }
    }

    override fun showErrorDialog(error: String) {
        context?.let { context ->
            // TypedWrapper has a member apply(Any?), so the builder is filled through also.
            errorDialog = DialogBuilder(AppAlertDialog(context), 4).also { builder ->
                builder.setButtonText(R.string.promo_error_button_text)
                // An empty error message is replaced by the generic unknown-error text.
                builder.setMessage(error.takeIf { it.isNotEmpty() } ?: context.getString(R.string.unknown_error))
                builder.setNegativeButton(R.string.cancel, PromoCallback(this@PaymentSettingsPromoFragment, 3))
            }.buildDialog()
        }
        errorDialog?.show()
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun showLoadingDialog() {
        // Created once and reused: later calls only show the same dialog again.
        if (loadingDialog == null) {
            context?.let {
                loadingDialog = DialogFactory.create(it, PromoCallback(this, 4))
            }

        }
        loadingDialog?.show()
    }

    override fun showLoading() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun setPromoCodes(promocodes: List<PromoCodeEntity>) {
        adapter?.run {
            // The list is rebuilt from scratch, so an empty promocodes list leaves the adapter
            // with no rows.
            items.clear()
            if(promocodes.isNotEmpty()) {
                val activeCodes = mutableListOf<ModelEnabledState>()
                val activeAvailableCodes = mutableListOf<ModelEnabledState>()
                val inactiveCodes = mutableListOf<ModelEnabledState>()

                promocodes.forEach { code ->
                    if(code.isActive) {
                        if(code.matchesService(cityId, serviceType)){
                            activeCodes.add(ModelEnabledState(code, true))
                        } else {
                            activeAvailableCodes.add(ModelEnabledState(code, false))
                        }
                    } else {
                        inactiveCodes.add(ModelEnabledState(code, false))
                    }
                }

                // Each group gets a header only if it has rows. For A (active, matching), B
                // (active, not matching) and C (inactive) the rows are header 0, A, B, header
                // typeHeader, C.
                if(activeCodes.isNotEmpty() || activeAvailableCodes.isNotEmpty()) {
                    items.add(PromoHeaderItem(0))
                    items.addAll(activeCodes)
                    items.addAll(activeAvailableCodes)
                }

                if(inactiveCodes.isNotEmpty()) {
                    items.add(PromoHeaderItem(typeHeader))
                    items.addAll(inactiveCodes)
                }
            }
        }
        // A full refresh is needed because every row may have changed.
        adapter?.notifyDataSetChanged()
    }

    override fun hideSubmitButton() {
        binding?.submitButton?.visibility = View.GONE
    }

    override fun showSubmitButton() {
        binding?.submitButton?.visibility = View.VISIBLE
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding?.submitButton?.isEnabled = enabled
    }

    override fun hideList() {
        binding?.promosList?.visibility = View.GONE
    }

    override fun close() {
        // Closing ends the whole hosting activity, not just this fragment.
        activity?.finish()
    }
}
