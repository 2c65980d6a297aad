/*
 * Shows a bottom sheet where the user rates an order with a star bar, selectable rating items in a
 * wrapping list, a comment field, up to three consent checkboxes and a send button. onCreateView
 * resolves every view into a RateOrderBinding, and onViewCreated wires each widget's input to
 * RatingViewModel, reads the order and city from the arguments and starts loading rating items.
 * renderState redraws the whole screen from an OrderRateState, and handleEvent reacts to one-off
 * UiEvents. When an OrderRatedEvent arrives, the rating is forwarded as a fragment result and the
 * dialog closes.
 */
package unnamed

import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.isProgressActive
import com.github.razir.progressbutton.showProgress
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import android.widget.CheckBox

import kotlinx.coroutines.launch

import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * Implementing Injectable with OrderRateState fixes the state type that renderState receives.
 */
class RateOrderDialog : BaseResultFragment(), Injectable<OrderRateState> {

    /**
     * Assigned in onCreate by casting the provider's result, so reading it earlier throws
     * UninitializedPropertyAccessException, and a provider returning another type fails the cast
     * with ClassCastException.
     */
    lateinit var session: AuthSession

    /**
     * The viewModels delegate creates the view model on first access, scoped to this fragment, so
     * it outlives a recreated view. The factory receives this fragment.
     */
    val viewModel: RatingViewModel by viewModels { RatingViewModelFactory(this) }
    /**
     * Set only when every view lookup in onCreateView succeeds. onViewCreated and renderState read
     * it without checks.
     */
    private lateinit var binding: RateOrderBinding
    /**
     * Created in onViewCreated. renderState reaches it through a safe call, so a render that comes
     * earlier skips the list refresh.
     */
    private var adapter: RateItemsAdapter? = null
    /**
     * Becomes true only for an OrderRatedEvent, just before the result is forwarded. Nothing in
     * this class resets it.
     */
    var resultForwarded = false

    override fun getTheme(): Int = R.style.BottomSheetTransparentDialogStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ComponentHolder.getAppComponent().clientInteractorProvider.get() as AuthSession
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            setState(BottomSheetBehavior.STATE_EXPANDED)
            skipCollapsed = true
            isHideable = true
            setPeekHeight(DensityUtils.getScreenSize(requireActivity()).y, false)
            addBottomSheetCallback(BottomSheetCallback(this@RateOrderDialog, 3))
        }
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(2131493141, container, false)
        // Every required view is looked up; the id of the first missing one is reported
        var missingId = 2131296270
        // The barrier is only checked for presence and is not kept in the binding. The same goes
        // for the text input layout, the drag handle and the final text view checked below.
        if ((ViewBindingHelper.findChildViewById(view, 2131296270) as Barrier?) != null) {
            missingId = 2131296458
            val buttonSend = ViewBindingHelper.findChildViewById(view, 2131296458) as MaterialButton?
            if (buttonSend != null) {
                missingId = 2131296505
                val commentInput = ViewBindingHelper.findChildViewById(view, 2131296505) as TextInputEditText?
                if (commentInput != null) {
                    missingId = 2131296506
                    if ((ViewBindingHelper.findChildViewById(view, 2131296506) as TextInputLayout?) != null) {
                        missingId = 2131296604
                        val divider = ViewBindingHelper.findChildViewById(view, 2131296604) as View?
                        if (divider != null) {
                            missingId = 2131296605
                            val divider2 = ViewBindingHelper.findChildViewById(view, 2131296605) as View?
                            if (divider2 != null) {
                                missingId = 2131296621
                                if ((ViewBindingHelper.findChildViewById(view, 2131296621) as BottomSheetDragHandleView?) != null) {
                                    missingId = 2131296640
                                    val eulaDisseminationPersonalData = ViewBindingHelper.findChildViewById(view, 2131296640) as CheckBox?
                                    if (eulaDisseminationPersonalData != null) {
                                        missingId = 2131296641
                                        val eulaProcessingPersonalData = ViewBindingHelper.findChildViewById(view, 2131296641) as CheckBox?
                                        if (eulaProcessingPersonalData != null) {
                                            missingId = 2131296642
                                            val eulaReceivingAdvertisingMaterials =
                                                ViewBindingHelper.findChildViewById(view, 2131296642) as CheckBox?
                                            if (eulaReceivingAdvertisingMaterials != null) {
                                                missingId = 2131296755
                                                val list = ViewBindingHelper.findChildViewById(view, 2131296755) as RecyclerView?
                                                if (list != null) {
                                                    missingId = 2131296793
                                                    val messageBox = ViewBindingHelper.findChildViewById(view, 2131296793) as MMessageBox?
                                                    if (messageBox != null) {
                                                        missingId = 2131296911
                                                        val progress =
                                                            ViewBindingHelper.findChildViewById(view, 2131296911) as CircularProgressView?
                                                        if (progress != null) {
                                                            missingId = 2131296921
                                                            val ratingText =
                                                                ViewBindingHelper.findChildViewById(view, 2131296921) as FontableTextView?
                                                            if (ratingText != null) {
                                                                missingId = 2131296923
                                                                val ratingBar =
                                                                    ViewBindingHelper.findChildViewById(view, 2131296923) as RateBarView?
                                                                if (ratingBar != null) {
                                                                    missingId = 2131297093
                                                                    if ((ViewBindingHelper.findChildViewById(view, 2131297093) as FontableTextView?)
                                                                        != null
                                                                    ) {
                                                                        // The root must be a ConstraintLayout, otherwise
                                                                        // this cast throws ClassCastException even though
                                                                        // every child was found.
                                                                        val layout = view as ConstraintLayout
                                                                        // Arguments are passed by position, so their order
                                                                        // must match RateOrderBinding's constructor
                                                                        // parameters.
                                                                        binding = RateOrderBinding(
                                                                            layout,
                                                                            buttonSend,
                                                                            commentInput,
                                                                            divider,
                                                                            divider2,
                                                                            eulaDisseminationPersonalData,
                                                                            eulaProcessingPersonalData,
                                                                            eulaReceivingAdvertisingMaterials,
                                                                            list,
                                                                            messageBox,
                                                                            progress,
                                                                            ratingText,
                                                                            ratingBar,
                                                                            2
                                                                        )
                                                                        return layout
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id into its
        // package:type/name form, or throws Resources.NotFoundException if the id is unknown.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RateItemsAdapter(viewModel)
        binding.list.adapter = adapter
        // Spacing of 8 dp is converted to pixels for the current screen density.
        binding.list.addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(8f), 0))
        // Row direction with wrapping lays items out left to right and starts a new line when a
        // row is full.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        binding.list.setLayoutManager(flexboxLayoutManager)
        // Registers the button with the progress-button library so renderState can later show and
        // hide a spinner on it. The text change animator animates the swap between label and
        // spinner.
        bindProgressButton(binding.buttonSend)
        binding.buttonSend.attachTextChangeAnimator()
        // Whether the button can be tapped is decided in renderState from isSendButtonEnabled.
        binding.buttonSend.setOnClickListener { viewModel.onSubmitRating() }

        binding.ratingBar.setOnRatingChangedListener { _, rating, _ -> viewModel.setRating(rating) }
        binding.messageBox.onActionClickListener = { viewModel.onReloadCurrentRequest() }
        // Every edit pushes the whole comment. The equality check in renderState keeps that push
        // from echoing back as a new setText.
        binding.commentInput.addTextChangedListener { viewModel.onSetComment(it.toString()) }
        binding.eulaProcessingPersonalData.setOnCheckedChangeListener { _, checked ->
            viewModel.setPersonalDataCheck(checked)
        }
        binding.eulaReceivingAdvertisingMaterials.setOnCheckedChangeListener { _, checked ->
            viewModel.setAdvertisingCheck(checked)
        }
        binding.eulaDisseminationPersonalData.setOnCheckedChangeListener { _, checked ->
            viewModel.setDisseminationCheck(checked)
        }
        // A missing key yields the default -1, which takeIf maps to null. An order id of exactly
        // -1 is therefore treated as absent, and null arguments also give null.
        val orderId = arguments?.getLong("extra_order_id", -1)?.takeIf { it != -1L }
        val cityKladrId = arguments?.getInt("extra_city_id", -1)?.takeIf { it != -1 }
        // getBoolean already returns false for a missing key. The elvis only covers null
        // arguments.
        val readOnlyMode = arguments?.getBoolean("arg_is_rated") ?: false
        // Bundle.getFloat returns 0f for a missing key, so rating is null only when arguments are
        // null. A missing rating reaches setRating as 0f.
        val rating = arguments?.getFloat("arg_rating")
        // Dismissing returns before any view model field is set and before bindToView, so this
        // view never gets rendered.
        if (orderId == null || cityKladrId == null) {
            dismiss()
            return
        }
        val model = viewModel
        // These fields are set before loading starts so that loadRateItems runs against this order
        // and city.
        model.orderId = orderId
        model.cityId = cityKladrId
        model.isRated = readOnlyMode
        if (rating != null) {
            model.setRating(rating)
        }
        // Loading starts only when no load is running yet
        if (model.loadJob.isInactive()) {
            // The job is stored on the view model, which outlives the view. A recreated view finds
            // it still running and does not start a second load.
            model.loadJob = model.launch { model.loadRateItems() }
        }
        // Called last, after every listener and view model field is in place.
        viewModel.bindToView(this)
    }

    /**
     * Redraws every widget from the state on each call. The guards below keep repeated renders
     * from rebuilding texts or replaying progress.
     */
    override fun renderState(state: OrderRateState) {
        binding.ratingBar.setRating(state.rating)
        // A null rating text shows as empty.
        binding.ratingText.text = state.ratingText.orEmpty()
        // Any content state other than these three leaves the list, progress and message box as
        // they were.
        when (val contentState = state.contentState) {
            is ContentState.LoadedState -> {
                binding.progress.visibility = View.GONE
                binding.messageBox.hide()
                // With no items, the list and its divider are hidden while the progress stays
                // gone, so only the rating bar and inputs remain.
                if (contentState.items.isNotEmpty()) {
                    binding.list.visibility = View.VISIBLE
                    binding.divider2.visibility = View.VISIBLE
                    adapter?.apply {
                        @Suppress("UNCHECKED_CAST")
                        val rows = this.items as ArrayList<Any?>
                        rows.clear()
                        rows.addAll(contentState.items)
                        // Refresh right away only while the list is idle, otherwise defer it
                        if (this.recyclerView?.isComputingLayout != true &&
                            this.recyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE
                        ) {
                            this.notifyDataSetChanged()
                        } else {
                            // RecyclerView throws if notified while computing a layout, so posting
                            // moves the refresh to a later main-thread pass.
                            this.recyclerView?.post { notifyDataSetChanged() }
                        }
                    }
                } else {
                    binding.list.visibility = View.GONE
                    binding.divider2.visibility = View.GONE
                }
            }
            LoadStatus.LOADING -> {
                binding.list.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                binding.messageBox.hide()
            }
            LoadStatus.CONNECTION_ERROR -> {
                binding.list.visibility = View.GONE
                binding.progress.visibility = View.GONE
                // The message box's action is wired in onViewCreated to onReloadCurrentRequest, so
                // this error state offers a retry.
                binding.messageBox.showState("STATE_CONNECTION_ERROR")
            }
        }
        // setText fires the text watcher, which calls onSetComment, so it runs only when the text
        // differs. For example, a null comment against an empty field compares "" with null, so it
        // still runs once and pushes "".
        if (binding.commentInput.text?.toString() != state.comment) {
            binding.commentInput.setText(state.comment.orEmpty())
        }
        binding.buttonSend.isEnabled = state.isSendButtonEnabled
        if (state.isSendProgressVisible) {
            // Progress is attached only when the button shows none yet, and removed only when it
            // does. Repeated renders with the same flag change nothing.
            if (!binding.buttonSend.isProgressActive()) {
                binding.buttonSend.showProgress()
            }
        } else {
            if (binding.buttonSend.isProgressActive()) {
                // When the spinner is removed, the button's label is restored from the given
                // string resource.
                binding.buttonSend.hideProgress(2131886298)
            }
        }
        // Any state other than loaded gives null here, so the consent boxes are hidden and
        // unchecked.
        val contentLoaded = state.contentState as? ContentState.LoadedState
        if (contentLoaded?.isEulaVisible == true) {
            // Building the link text only on the transition to visible means it is made once per
            // visible period. After the GONE branch hides the box, the next visible state rebuilds
            // it.
            if (binding.eulaProcessingPersonalData.visibility != View.VISIBLE) {
                binding.eulaProcessingPersonalData.visibility = View.VISIBLE
                val text = SpannableString(getString(R.string.ads_text_consent_template_personal_data))
                SpanUtils.applySpan(
                    text,
                    ClickableLinkSpan { viewModel.onPersonalDataTermsClick() },
                    text.toString(),
                    getString(R.string.ads_text_personal_data_terms),
                    false
                )
                // Clickable spans only respond to taps when the view uses LinkMovementMethod.
                binding.eulaProcessingPersonalData.movementMethod = LinkMovementMethod.getInstance()
                binding.eulaProcessingPersonalData.text = text
            }
            if (binding.eulaReceivingAdvertisingMaterials.visibility != View.VISIBLE) {
                binding.eulaReceivingAdvertisingMaterials.visibility = View.VISIBLE
                val text = SpannableString(getString(R.string.ads_text_consent_template_advertising_materials))
                SpanUtils.applySpan(
                    text,
                    ClickableLinkSpan { viewModel.onAdvertisingTermsClick() },
                    text.toString(),
                    getString(R.string.ads_text_advertising_materials_terms),
                    false
                )
                binding.eulaReceivingAdvertisingMaterials.movementMethod = LinkMovementMethod.getInstance()
                binding.eulaReceivingAdvertisingMaterials.text = text
            }
            if (binding.eulaDisseminationPersonalData.visibility != View.VISIBLE) {
                binding.eulaDisseminationPersonalData.visibility = View.VISIBLE
                val text = SpannableString(getString(R.string.ads_text_consent_template_dissemination_personal_data))
                SpanUtils.applySpan(
                    text,
                    ClickableLinkSpan { viewModel.onDisseminationTermsClick() },
                    text.toString(),
                    getString(R.string.ads_text_dissemination_personal_data_terms),
                    false
                )
                // The dissemination text carries a second clickable part that leads to a different
                // view model handler.
                SpanUtils.applySpan(
                    text,
                    ClickableLinkSpan { viewModel.onPersonalDataPolicyClick() },
                    text.toString(),
                    getString(2131887436),
                    false
                )
                binding.eulaDisseminationPersonalData.movementMethod = LinkMovementMethod.getInstance()
                binding.eulaDisseminationPersonalData.text = text
            }
        } else {
            binding.eulaProcessingPersonalData.visibility = View.GONE
            binding.eulaReceivingAdvertisingMaterials.visibility = View.GONE
            binding.eulaDisseminationPersonalData.visibility = View.GONE
        }
        // While sending, every input is locked. The send button's enabled flag is set separately
        // from isSendButtonEnabled.
        val editable = !state.isSendProgressVisible
        binding.eulaProcessingPersonalData.isEnabled = editable
        // setChecked notifies the listener only when the checked state changes, so a differing
        // state sends its own value back to the view model through the listener set in
        // onViewCreated.
        binding.eulaProcessingPersonalData.isChecked = contentLoaded?.isPersonalDataChecked ?: false
        binding.eulaReceivingAdvertisingMaterials.isEnabled = editable
        binding.eulaReceivingAdvertisingMaterials.isChecked = contentLoaded?.isAdvertisingChecked ?: false
        binding.eulaDisseminationPersonalData.isEnabled = editable
        binding.eulaDisseminationPersonalData.isChecked = contentLoaded?.isDisseminationChecked ?: false
        binding.ratingBar.isEnabled = editable
        binding.commentInput.isEnabled = editable
        binding.list.isEnabled = editable
    }

    override fun handleEvent(event: UiEvent) {
        when (event) {
            is OrderRatedEvent -> {
                // Set before the result leaves, so anything reading the flag during forwarding or
                // dismissal already sees true.
                resultForwarded = true
                // The rating carried by the event is forwarded under OrderRateResultTag, and the
                // dialog then closes.
                forwardResult(null, "OrderRateResultTag", event.rating)
                dismiss()
            }
            is OpenConsentLinkEvent -> PermissionRequestAction(this, event.index).invoke()
            else -> super.handleEvent(event)
        }
    }
}
