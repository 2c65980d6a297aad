/*
 * Shows a bottom sheet that lists options by ID, lets the user toggle them, and reports back once
 * the presenter decides to close. onCreate pulls the two interactors from the app component.
 * onCreateView sizes the sheet and builds the binding. onViewCreated reads the arguments, seeds
 * the presenter's selection, and wires the adapter and the touch and click handlers to the
 * presenter. The presenter then drives the view through showOptions, setSelectedIds, the dialog
 * methods, setButtonEnabled and close. Only the binding is cleared in onDestroyView, so later
 * binding-based updates do nothing.
 */
package ru.seltetia.cydera.ui.fragment

import unnamed.trackFragment
import android.graphics.Point
import unnamed.ComponentHolder
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.mvp.presenter.TypeAutoRequiredOptionsPresenter

import unnamed.AppComponent
import unnamed.BaseBottomSheetFragment
import unnamed.DefaultIds
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.Formatters
import unnamed.ItemAnimator
import unnamed.OptionItem
import unnamed.OptionsAdapter
import unnamed.OptionsInteractor
import unnamed.OrderOption
import unnamed.PreparingOrderInteractor
import unnamed.SheetDialog
import unnamed.TypeAutoRequiredOptionsBinding
import unnamed.TypeAutoRequiredView
import unnamed.ViewLookup

class TypeAutoRequiredOptionsFragment : BaseBottomSheetFragment(), TypeAutoRequiredView {

    @InjectPresenter
    lateinit var presenter: TypeAutoRequiredOptionsPresenter

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var optionsInteractor: OptionsInteractor

    private var binding: TypeAutoRequiredOptionsBinding? = null

    private var adapter: OptionsAdapter? = null

    private var confirmDialog: AppAlertDialog? = null
    private var messageDialog: AppAlertDialog? = null

    override fun getTheme(): Int = R.style.MBottomSheetDialogTheme

    /**
     * The interactors are set here, before onViewCreated uses preparingOrderInteractor for the
     * adapter; the casts throw ClassCastException if a provider yields another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.getAppComponent()
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        (dialog as? SheetDialog)?.behavior()?.K(3)
        (dialog as? SheetDialog)?.behavior()?.J = true
        (dialog as? SheetDialog)?.behavior()?.I(true)
        // Peek height is the full screen height
        (dialog as? SheetDialog)?.behavior()?.J(requireActivity().let { activity ->
            val size = Point()
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            size.y = metrics.heightPixels
            size.x = metrics.widthPixels
            size.y
        }, false)

        val view = inflater.inflate(R.layout.fragment_type_auto_required_options, container, false)
        // missingId always holds the ID about to be looked up, so the exception names the first
        // missing view in the order button, recycler, subtitle, title.
        var missingId = R.id.button
        val button = ViewLookup.findChildViewById(view, R.id.button) as MaterialButton?
        if (button != null) {
            missingId = R.id.recycler
            val recycler = ViewLookup.findChildViewById(view, R.id.recycler) as RecyclerView?
            if (recycler != null) {
                missingId = R.id.subtitle
                val subtitle = ViewLookup.findChildViewById(view, R.id.subtitle) as FontableTextView?
                if (subtitle != null) {
                    missingId = R.id.title
                    val title = ViewLookup.findChildViewById(view, R.id.title) as FontableTextView?
                    if (title != null) {
                        // The layout root must be a FrameLayout, otherwise this cast throws.
                        val root = view as FrameLayout
                        this.binding = TypeAutoRequiredOptionsBinding(root, button, recycler, subtitle, title, 1)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The dialogs are dismissed but their references are kept, so showLoadingDialog and
     * showRequiredOptionsMessage reuse the same instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
        confirmDialog?.dismiss()
        messageDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing title becomes empty, a missing subtitle is hidden below, limit falls back to
        // DefaultIds.CITY_ID, and -1 marks an absent base ID.
        val title: String = arguments?.getString("ARG_TITLE") ?: ""
        val subtitle: String? = arguments?.getString("ARG_SUBTITLE")
        val optionIds = arguments?.getIntArray("ARG_OPTIONS_IDS")
        val limit = arguments?.getInt("ARG_CITY", DefaultIds.CITY_ID) ?: DefaultIds.CITY_ID
        val baseId = arguments?.getInt("ARG_TYPE_AUTO_ID", -1) ?: -1

        // With no option IDs the sheet dismisses itself and none of the wiring below runs.
        if (optionIds == null || optionIds.isEmpty()) {
            dismiss()
        } else {
            // Seeding runs only on first use or when limit or base ID changed; if the presenter is
            // retained with the same values, e.g. after a view rebuild, its current selection is
            // kept.
            if (
                !presenter.autoRequiredEnabled
                || (presenter.limitValue != limit || presenter.baseValue != baseId)
            ) {
                presenter.autoRequiredEnabled = true
                presenter.limitValue = limit
                if (baseId != -1) presenter.baseValue = baseId

                // These are the presenter's own collections, so options are appended to what they
                // already hold.
                val options: MutableList<OrderOption> = presenter.selectedOptions
                val optionIdsSelected: MutableSet<Int> = presenter.selectedOptionIds
                for (optionId in optionIds) {
                    // IDs that getOption cannot resolve for this limit are skipped; an ID starts
                    // selected only if the order draft already contains it.
                    val option: OrderOption? = presenter.optionsInteractor.getOption(
                        optionId,
                        true,
                        limit
                    )
                    if (option != null) {
                        options.add(option)
                        if (presenter.preparingOrderInteractor.orderDraft.options.ids.contains(optionId))
                            optionIdsSelected.add(optionId)
                    }
                }
                // The button starts enabled only if at least one option was preselected, e.g. 0 of
                // 3 found in the draft leaves it disabled.
                presenter.viewState.showOptions(options, optionIdsSelected)
                presenter.viewState.setButtonEnabled(optionIdsSelected.isNotEmpty())
            }

            // Title and subtitle are applied on every view creation, even when seeding was
            // skipped.
            binding?.title?.text = title
            if (!subtitle.isNullOrEmpty()) {
                binding?.subtitle?.visibility = View.VISIBLE
                binding?.subtitle?.text = subtitle
            } else binding?.subtitle?.visibility = View.GONE

            // A new adapter is made per view; each row tap hands the item to
            // presenter.onOptionSelected.
            adapter = OptionsAdapter(
                view.context, preparingOrderInteractor.cityId,
                preparingOrderInteractor.getOrderDetails()
            ) {
                presenter.onOptionSelected(it)
            }

            binding?.recycler?.layoutManager = MLinearLayoutManager(view.context)
            (binding?.recycler?.itemAnimator as? ItemAnimator)?.apply {
                // With change animations off, the notifyItemChanged calls from setSelectedIds
                // update rows in place.
                supportsChangeAnimations = false
            }
            binding?.recycler?.adapter = adapter
            binding?.recycler?.setOnTouchListener { _, _ ->
                presenter.onRecyclerTouched()
                false // allow event bubbling
            }
            binding?.button?.setOnClickListener {
                presenter.onButtonClicked()
            }
        }
    }

    /**
     * Replaces the adapter's list contents without a notify call; each item gets its subtitle from
     * Formatters.formatOption and its selected flag from membership in selectedOptionIds. Does
     * nothing while the adapter is null.
     */
    override fun showOptions(options: MutableList<OrderOption>, selectedOptionIds: MutableSet<Int>) {
        adapter?.run {
            val list = this.getList()
            list.clear()
            list.addAll(options.map { option ->
                val subtitle = Formatters.formatOption(option, formatters)
                OptionItem(
                    option.title,
                    subtitle,
                    option.id,
                    selectedOptionIds.contains(option.id)
                )
            })
        }
    }

    /**
     * Only rows whose flag actually changes are notified, e.g. toggling one option among five
     * refreshes a single index.
     */
    override fun setSelectedIds(selectedOptionIds: MutableSet<Int>) {
        adapter?.run {
            this.getList().forEachIndexed { index, optionItem ->
                val selected = selectedOptionIds.contains(optionItem.id)
                if (optionItem.selected != selected) {
                    optionItem.selected = selected
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * The dialog is built once and reused; without a context the method returns without showing
     * anything.
     */
    override fun showLoadingDialog() {
        if (confirmDialog == null) {
            val dialog = AppAlertDialog(context ?: return)
            val builder = DialogBuilder(4, dialog)
            builder.setTitle(R.string.progress_do)
            builder.setMessage(R.string.progress_message_loading)
            builder.addButton(R.string.dialog_hide, null)
            confirmDialog = builder.build()
        }
        confirmDialog?.show()
    }

    /**
     * Resolves titles with preparingOrderInteractor.cityId, not the limit argument, and skips IDs
     * without a title.
     */
    override fun showRequiredOptionsMessage(optionIds: Set<Int>) {
        val options: MutableList<String> = ArrayList<String>()
        for (optionId in optionIds) {
            val option =
                optionsInteractor.getOption(
                    optionId,
                    true,
                    preparingOrderInteractor.cityId
                )
            val optionTitle = option?.title
            if (optionTitle != null) {
                options.add(optionTitle)
            }
        }

        val context = context
        // The message dialog is built only once; later calls just replace its message.
        if (context != null && messageDialog == null) {
            val dialog = AppAlertDialog(context)
            val builder = DialogBuilder(4, dialog)
            builder.setTitle(R.string.progress_do)
            builder.addButton(R.string.dialog_hide, null)
            messageDialog = builder.build()
        }

        // More than one title uses the plural text with titles joined by ", ", e.g. "A, B";
        // otherwise the singular text gets the first title.
        messageDialog?.setMessage(
            if (options.size > 1)
                getString(R.string.type_auto_dilaog_required_message_plural, options.joinToString(", "))
            else
                getString(R.string.type_auto_dilaog_required_message_singular, options[0])
        )
        messageDialog?.show()
    }

    override fun setButtonEnabled(enabled: Boolean) {
        binding?.button?.isEnabled = enabled
    }

    /**
     * The sheet is dismissed first, then the result is sent under this tag with the value true.
     */
    override fun close() {
        dismiss()
        sendResult("RESULT_TAG_TYPE_AUTO_REQUIRED_OPTIONS", true, null)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
