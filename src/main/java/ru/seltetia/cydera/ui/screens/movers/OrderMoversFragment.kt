/*
 * Shows the movers choice as a bottom-sheet dialog driven by OrderMoversPresenter. onCreateView
 * binds the layout into a FabGroup. onViewCreated wires the button and the list, then passes the
 * fragment arguments to the presenter's init. From then on, row taps and the confirm button go to
 * the presenter, which answers through the OrderMoversView calls: showItems, showPorterDetails,
 * showCountError, returnMoversResult and close. Results from a child dialog return through
 * deliverResult and, when valid, are confirmed through the presenter. fabView holds the bound
 * views only between onCreateView and onDestroyView.
 */
package ru.seltetia.cydera.ui.screens.movers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.AppAlertDialog
import unnamed.BaseResultFragment
import unnamed.ComponentHolder
import unnamed.DensityUtils
import unnamed.DiffCallback
import unnamed.DriverHelpType
import unnamed.FabGroup
import unnamed.MoverItem
import unnamed.MoverItemState
import unnamed.MoversResult
import unnamed.MoversTariffAdapter
import unnamed.MoversUiUtils
import unnamed.OrderMode
import unnamed.OrderMoversView
import unnamed.PorterCountDialog
import unnamed.SpaceItemDecoration
import unnamed.TypedWrapper
import unnamed.ViewBindingUtils
import unnamed.trackFragment
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class OrderMoversFragment : BaseResultFragment(), OrderMoversView {

    /**
     * Moxy fills this through the presenter binder, and it must be set before onViewCreated calls
     * init.
     */
    @InjectPresenter
    lateinit var presenter: OrderMoversPresenter

    //region //// FIELDS ///////////////////////////////////////////////////////////////////////////
    lateinit var moversUiUtils: MoversUiUtils
    var adapter: MoversTariffAdapter? = null
    var fabView: FabGroup? = null
    var alertDialog: AppAlertDialog? = null
    //endregion


    //region //// FRAGMENT ////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        // moversUiUtils is handed to the adapter in onViewCreated, so it has to be set here first.
        moversUiUtils = appComponent.createMoversUiUtils()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Before inflating, the bottom sheet is forced open, made hideable and given no collapsed
        // stop, so dragging it down closes it instead of leaving it half shown. The as? casts skip
        // this when the dialog is not a BottomSheetDialog.
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        val root = inflater.inflate(R.layout.dialog_order_movers, container, false)
        // bind views; every required child must be present
        var missingId = R.id.drag_handle
        // missingId always names the view currently being looked up, so a failed lookup makes the
        // exception below report the first missing ID. The checks run in this order: drag handle,
        // button, list, title.
        if (ViewBindingUtils.findChildViewById<BottomSheetDragHandleView>(root, R.id.drag_handle) != null) {
            missingId = R.id.button
            val confirmButton = ViewBindingUtils.findChildViewById<MaterialButton>(root, R.id.button)
            if (confirmButton != null) {
                missingId = R.id.view_et_card_number
                val recyclerView = ViewBindingUtils.findChildViewById<RecyclerView>(root, R.id.view_et_card_number)
                if (recyclerView != null) {
                    missingId = R.id.title
                    val titleView = ViewBindingUtils.findChildViewById<FontableTextView>(root, R.id.title)
                    if (titleView != null) {
                        // The root must be a ConstraintLayout, or this cast throws. FabGroup keeps
                        // the button, list and title for the later calls.
                        val layout = root as ConstraintLayout
                        fabView = FabGroup(7, layout, confirmButton, recyclerView, titleView)
                        return layout
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //NB: unbind container view
        fabView = null
        // alertDialog is dismissed but stays assigned, so a later showCountError reuses it instead
        // of building a new one.
        alertDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The confirm button sends whatever selection the presenter currently holds.
        fabView?.let { (it.confirmButton as MaterialButton).setOnClickListener { presenter.confirmSelection() } }

        // Row taps go to onMoverItemClicked. The adapter starts empty and is filled by showItems.
        adapter =
            MoversTariffAdapter(view.context, moversUiUtils) { item -> onMoverItemClicked(item) }
        (fabView?.recyclerView as RecyclerView?)?.run {
            layoutManager = MLinearLayoutManager(view.context)
        }
        (fabView?.recyclerView as RecyclerView?)?.adapter = adapter
        (fabView?.recyclerView as RecyclerView?)?.addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(4.0f), 0))

        // With no arguments bundle every value is null, and the presenter keeps what it read from
        // the order draft. An ARG_MODE string that is not an OrderMode name makes valueOf throw.
        val orderMode = arguments?.getString("ARG_MODE")?.let { OrderMode.valueOf(it) }
        // Without the key, getInt returns 0, not null, so the presenter then gets tariff 0 instead
        // of keeping its draft tariff.
        val tariffId = arguments?.getInt("ARG_TARIFF_ID")
        // The id defaults to -1 when absent, and an id that matches no DriverHelpType gives null.
        val movers = arguments?.getInt("ARG_MOVERS_TYPE", -1)?.let { id ->
            DriverHelpType.values().firstOrNull { it.id == id }
        }
        val moversCount = arguments?.getInt("ARG_MOVERS_COUNT", 0)
        // The flag is read only when its key is present, so an absent flag stays null and the
        // presenter keeps its own draft-derived value.
        val isRentTimeFixedTariff =
            if (arguments?.containsKey("ARG_IS_RENT_TIME_FIXED_TARIFF") == true) {
                arguments?.getBoolean("ARG_IS_RENT_TIME_FIXED_TARIFF")
            } else null
        // The presenter applies init only once, so calls made after the view is recreated are
        // ignored.
        presenter.init(
            orderMode,
            tariffId,
            movers,
            moversCount,
            isRentTimeFixedTariff,
        )
    }

    private fun onMoverItemClicked(item: MoverItem) {
        presenter.selectMoverItem(item)
    }
    //endregion


    //region //// VIEW //////////////////////////////////////////////////////////////////////////////
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Packs the choice as a MoversResult under extra_movers_result. It is forwarded with the
     * RESULT_TAG_ORDER_MOVERS tag and success true before the dialog is dismissed.
     */
    override fun returnMoversResult(moversCount: Int, moversType: DriverHelpType) {
        val moversResult = MoversResult(moversType, moversCount)
        val result = Bundle().apply {
            putParcelable("extra_movers_result", moversResult)
        }
        forwardResult(result, "RESULT_TAG_ORDER_MOVERS", true)

        dismiss()
    }

    override fun close() = dismiss()

    /**
     * Only EDIT changes anything: the title shows the reorder text. ORDER and any other mode keep
     * the layout's title.
     */
    override fun applyMode(mode: OrderMode) {
        when (mode) {
            OrderMode.ORDER -> Unit
            OrderMode.EDIT -> (fabView?.titleView as FontableTextView?)?.setText(R.string.movers_dialog_button_reorder)
            else -> Unit
        }
    }

    /**
     * An empty adapter is filled directly. Otherwise DiffUtil compares the adapter's current list
     * with the new one and dispatches only the changes. The adapter holds clone copies, so the
     * presenter's in-place edits to its own items don't alter the old list that the next diff
     * reads.
     */
    override fun showItems(items: List<MoverItemState>) {
        // Does nothing until onViewCreated has created the adapter.
        val adapter = adapter ?: return
        if (adapter.items.isEmpty()) {
            adapter.items.addAll(items.map { it.clone() })
            adapter.notifyDataSetChanged()
            return
        }
        val adapterData = adapter.items
        // The diff must be computed before the clear below, because the callback is given the
        // adapter's own list, not a copy.
        val diff = DiffUtil.calculateDiff(DiffCallback(adapterData, ArrayList(items), 6))
        adapterData.clear()
        adapterData.addAll(items.map { it.clone() })
        diff.dispatchUpdatesTo(adapter)
    }

    /**
     * The dialog is built once, on the first call made with an attached activity, and reused after
     * that. Each call only sets the message with maxCount and shows the dialog. With no activity
     * and no earlier dialog, nothing is shown.
     */
    override fun showCountError(maxCount: Int) {
        val activity = activity
        if (activity != null && alertDialog == null) {
            // Built step by step: TypedWrapper has its own apply(input) member.
            val wrapper = TypedWrapper(AppAlertDialog(activity), 4)
            wrapper.setButtonText(R.string.all_close)
            // Inside MainActivity the dialog gets a message button and a yes button. Anywhere else
            // it gets only a yes button, placed on the negative side.
            if (activity is MainActivity) {
                // The message button opens the support chat.
                wrapper.setNegativeButton(R.string.all_message) {
                    activity.startActivity(
                        Intent(activity, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK")
                    )
                }
                wrapper.setPositiveButton(R.string.all_yes, null)
            } else {
                wrapper.setNegativeButton(R.string.all_yes, null)
            }
            alertDialog = wrapper.buildDialog()
        }
        alertDialog?.setMessage(getString(R.string.order_movers_dialog_error_msg, maxCount))
        alertDialog?.show()
    }

    /**
     * Opens PorterCountDialog in the child fragment manager. It receives the tariff, the type by
     * name and the row's count as its starting count.
     */
    override fun showPorterDetails(tariffId: Int, moversCount: Int, type: DriverHelpType) {
        val dialog = PorterCountDialog()
        val args = Bundle().apply {
            putInt("ARG_TYPE_AUTO_ID", tariffId)
            putString("ARG_PORTER_TYPE_STR", type.name)
            putInt("ARG_PORTERS_COUNT_INT", moversCount)
        }
        dialog.arguments = args
        dialog.show(childFragmentManager, "TAG_PORTER_DETAILS")
    }

    /**
     * Only RESULT_TAG_MOVER_DETAILS is handled. Nothing is applied if it reports failure, if the
     * type name matches no DriverHelpType, or if UNIVERSAL or TAKELAJ comes back with a count of 0
     * or less. A missing count reads as 0, and any other type passes with its count as given.
     */
    override fun deliverResult(data: Bundle?, tag: String, isSuccess: Boolean) {
        when (tag) {
            "RESULT_TAG_MOVER_DETAILS" -> {
                val isDetailsFilled = isSuccess
                if (!isDetailsFilled) return
                val movers = data?.getString("EXTRA_TYPE_STR")
                val count = data?.getInt("EXTRA_COUNT_INT", 0) ?: 0
                val moversType = DriverHelpType.values().find { it.name == movers } ?: return
                if (moversType == DriverHelpType.UNIVERSAL && count <= 0) {
                    return
                }
                if (moversType == DriverHelpType.TAKELAJ && count <= 0) {
                    return
                }
                presenter.setMoversAndConfirm(moversType, count)
            }
        }
    }
    //endregion

}
