/*
 * Shows a bottom-sheet dialog that lists the options a tariff requires, lets the user toggle them,
 * and hands the chosen and unchosen sets back to the caller. onCreate takes the interactors from
 * the app component. onCreateView builds the binding by hand from the inflated layout.
 * onViewCreated reads the arguments and passes them to the presenter before it wires up the list.
 * The presenter then drives the screen through the SaveView methods: showOptions fills the
 * adapter, setSelectedOptions and setButtonEnabled follow each toggle, and closeWithResult
 * dismisses the sheet and forwards the result bundle.
 */
package ru.seltetia.cydera.ui.screens.options.tariffrequired

import unnamed.DispatchingClickListener
import unnamed.trackFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.ComponentHolder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.TariffRequiredOptionsBinding
import unnamed.AppAlertDialog
import unnamed.AppComponent
import unnamed.BaseResultFragment
import unnamed.CarOption
import unnamed.DefaultValues
import unnamed.DensityUtils
import unnamed.DialogBuilder
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.PreparingOrderInteractor
import unnamed.OptionSelectionState
import unnamed.OptionsEditMode
import unnamed.OptionsInteractor
import unnamed.OrderFormatUtils
import unnamed.PriceOption
import unnamed.RouteListAdapter
import unnamed.SaveView
import unnamed.ViewBindingUtils
import java.util.ArrayList

class TariffRequiredOptionsFragment : BaseResultFragment(), SaveView {

    @InjectPresenter
    internal lateinit var presenter: TariffRequiredOptionsPresenter

    internal lateinit var preparingOrderInteractor: PreparingOrderInteractor

    internal lateinit var optionsInteractor: OptionsInteractor

    /**
     * Set only between onCreateView and onDestroyView. Every use goes through ?., so calls that
     * arrive after the view is gone do nothing.
     */
    private var binding: TariffRequiredOptionsBinding? = null

    /**
     * Created in onViewCreated. showOptions and setSelectedOptions change its items list in place
     * rather than replacing it.
     */
    private var adapter: RouteListAdapter? = null

    /**
     * Built on the first showProgress call and reused after that. onDestroyView dismisses it.
     */
    private var progressDialog: AppAlertDialog? = null

    /**
     * Built on the first showRequiredOptionsDialog call and reused after that. onDestroyView
     * dismisses it.
     */
    private var messageDialog: AppAlertDialog? = null

    override fun getTheme(): Int = R.style.Theme_App_Dialog_RoundTopCorners

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.getAppComponent()
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()

        // Opens the sheet fully expanded, with a peek height equal to the screen height, and skips
        // the collapsed state, so dragging it down goes straight from expanded to hidden.
        dialog.let {
            if (it is BottomSheetDialog) {
                it.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                it.behavior?.skipCollapsed = true
                it.behavior?.isHideable = true
                it.behavior?.setPeekHeight(DensityUtils.getScreenSize(requireActivity()).y, false)
            }
        }

        val view = inflater.inflate(R.layout.fragment_options, container, false)
        // id of the first required view that is missing, reported below
        var missingId = R.id.drag_handle
        // Each step sets missingId to the next view before looking it up, so the exception names
        // the first view that is absent. For example, if the button is missing, missingId still
        // holds R.id.button when the chain falls through.
        if ((ViewBindingUtils.findChildViewById(view, R.id.drag_handle) as BottomSheetDragHandleView?) != null) {
            missingId = R.id.button
            val button = ViewBindingUtils.findChildViewById(view, R.id.button) as MaterialButton?
            if (button != null) {
                missingId = R.id.recycler_view
                val recycler = ViewBindingUtils.findChildViewById(view, R.id.recycler_view) as RecyclerView?
                if (recycler != null) {
                    missingId = R.id.subtitle
                    val subtitle = ViewBindingUtils.findChildViewById(view, R.id.subtitle) as FontableTextView?
                    if (subtitle != null) {
                        missingId = R.id.title
                        val title = ViewBindingUtils.findChildViewById(view, R.id.title) as FontableTextView?
                        if (title != null) {
                            // The layout root must be a FrameLayout, because the cast throws
                            // otherwise.
                            val root = view as FrameLayout
                            binding = TariffRequiredOptionsBinding(root, button, recycler, subtitle, title)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding turns later view calls from the presenter into no-ops.
        binding = null
        progressDialog?.dismiss()
        messageDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing ARG_MODE, or a name that matches no OptionsEditMode, falls back to ORDER.
        val mode: OptionsEditMode = arguments?.getString("ARG_MODE")?.let { name ->
            OptionsEditMode.values().find { it.name == name }
        } ?: OptionsEditMode.ORDER
        val title: String = arguments?.getString("ARG_TITLE") ?: ""
        val subtitle: String? = arguments?.getString("ARG_SUBTITLE")
        val requiredOptions: IntArray? = arguments?.getIntArray("ARG_REQUIRED_OPTIONS_IDS")
        val selectedOptions: IntArray? = arguments?.getIntArray("ARG_SELECTED_OPTIONS_IDS")
        val cityId: Int = arguments?.getInt("ARG_CITY_ID", DefaultValues.defaultCityId) ?: DefaultValues.defaultCityId
        // -1 means no tariff was passed, and the presenter then keeps the tariff taken from the
        // order draft.
        val tariffId = arguments?.getInt("ARG_TARIFF_ID", -1) ?: -1

        // With nothing to choose from, the sheet closes at once and no result is sent.
        if (requiredOptions == null || requiredOptions.isEmpty()) {
            dismiss()
            return
        }

        // Runs on every view creation. The presenter ignores repeat calls for the same city and
        // tariff.
        presenter.initOptions(mode, requiredOptions, selectedOptions, cityId, tariffId)

        binding?.title?.text = title
        if (subtitle != null && subtitle.isNotEmpty()) {
            binding?.subtitle?.visibility = View.VISIBLE
            binding?.subtitle?.text = subtitle
        } else {
            binding?.subtitle?.visibility = View.GONE
        }

        // Item clicks go straight to presenter.onItemClick with the row position, which indexes
        // the presenter's options list.
        adapter = RouteListAdapter(view.context,
                preparingOrderInteractor.cityId,
                preparingOrderInteractor.serviceType,
                presenter::onItemClick)

        binding?.recycler?.layoutManager = MLinearLayoutManager(view.context)
        (binding?.recycler?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.recycler?.adapter = adapter
        // Any touch on the list hides the soft keyboard for whichever view has focus. Returning
        // false leaves the touch to the list, so scrolling and item clicks still work.
        binding?.recycler?.setOnTouchListener { _, _ ->
            dialog?.window?.currentFocus?.let { focused ->
                val inputMethodManager =
                        focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
            }
            false
        }
        // Save: in ORDER mode the choice goes into the order being prepared, then the result is sent.
        binding?.button?.setOnClickListener(DispatchingClickListener(this, 12))
    }

    /**
     * The receiver must match the tag RESULT_TAG_TARIFF_REQUIRED_OPTIONS and read EXTRA_RESULT to
     * get the OptionSelectionState.
     */
    override fun closeWithResult(result: OptionSelectionState) {
        dismiss()

        val bundle = Bundle().apply {
            putParcelable("EXTRA_RESULT", result)
        }
        forwardResult(bundle, "RESULT_TAG_TARIFF_REQUIRED_OPTIONS", true)
    }

    /**
     * Rebuilds the adapter's list in place: each option becomes a PriceOption with amount text
     * from OrderFormatUtils, checked when its id is in selected. Does nothing before the adapter
     * exists.
     */
    override fun showOptions(options: List<CarOption>, selected: Set<Int>) {
        adapter?.let { adapter ->
            val items: ArrayList<PriceOption> = adapter.items as ArrayList<PriceOption>
            items.clear()
            val itemsNew = options.map {
                PriceOption(
                    it.name,
                    it.id,
                    OrderFormatUtils.describeAmount(it, requireContext()),
                    selected.contains(it.id)
                )
            }
            items.addAll(itemsNew)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setSelectedOptions(ids: Set<Int>) {
        adapter?.let { adapter ->
            val items: ArrayList<PriceOption> = adapter.items as ArrayList<PriceOption>
            // Compares each row's sortOrder with ids and notifies only the rows whose flag
            // changes. For example, toggling one option among five redraws a single row.
            items.forEachIndexed { index, option ->
                val enabled = ids.contains(option.sortOrder)
                if (option.enabled != enabled) {
                    option.enabled = enabled
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Looks up each id for the current city and collects the option names. Ids with no option
     * found are dropped, and if no names remain, no dialog is shown.
     */
    override fun showRequiredOptionsDialog(options: Set<Int>) {
        val names = options.mapNotNull { id ->
            optionsInteractor.findOption(id, preparingOrderInteractor.cityId, true)?.name
        }
        if (names.isEmpty()) return

        // The dialog is built once while a context is attached. Later calls only change its
        // message and show it again.
        if (context != null && messageDialog == null) {
            // Not apply {}: TypedWrapper has a member apply(input), which would take the block.
            val builder = DialogBuilder(AppAlertDialog(context!!), 4)
            builder.setButtonText(R.string.ok)
            builder.setNegativeButton(R.string.cancel, null)
            messageDialog = builder.buildDialog()
        }

        // Two or more names use the plural string with a comma-separated list, so names A and B
        // become "A, B". A single name uses the singular string.
        messageDialog?.setMessage(
                if (names.size > 1) {
                    getString(R.string.dialog_order_options_required_message_plural, names.joinToString(", "))
                } else {
                    getString(R.string.dialog_order_options_required_message, names[0])
                }
        )

        messageDialog?.show()
    }

    override fun setButtonEnabled(enabled: Boolean) {
        binding?.button?.isEnabled = enabled
    }

    override fun showProgress() {
        // Built once while a context is attached, then shown again on later calls.
        if (progressDialog == null && context != null) {
            val builder = DialogBuilder(AppAlertDialog(context!!), 4)
            builder.setButtonText(R.string.ok)
            builder.setMessageFromResource(R.string.options_saving_progress)
            builder.setNegativeButton(R.string.cancel, null)
            progressDialog = builder.buildDialog()
        }

        progressDialog?.show()
    }

}
