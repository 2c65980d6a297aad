/*
 * Bottom sheet that lists mover options for an order and reports the chosen type and count to its
 * caller. The Moxy presenter is set up once from the fragment arguments and tariff data, and it
 * pushes item lists and the screen mode back through the OrderMoversView methods. Views are bound
 * in onCreateView and wired in onViewCreated; the binding is cleared in onDestroyView, so later
 * calls through binding?. do nothing. A choice goes out as a fragment result before the sheet
 * closes, and a result from the child porter-details sheet updates the presenter and confirms the
 * selection.
 */
package ru.seltetia.cydera.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.mvp.presenter.OrderMoversPresenter
import ru.seltetia.cydera.ui.screens.main.MainActivity
import unnamed.AppComponentHolder
import unnamed.BaseBottomSheetFragment
import unnamed.ComponentInjector
import unnamed.DiffCallback
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.DisplayUtils
import unnamed.FragmentOrderMoversBinding
import unnamed.MoverConfirmListener
import unnamed.MoverItem
import unnamed.MoverSelectionListener
import unnamed.MoverType
import unnamed.MoverTypeHelper
import unnamed.MoversBottomSheetDialog
import unnamed.MoversClickListener
import unnamed.OrderMoversAdapter
import unnamed.OrderMoversView
import unnamed.OrderScreenMode
import unnamed.PorterDetailsFragment
import unnamed.SpacingDecoration
import unnamed.ViewBindingUtils
import unnamed.um2

class OrderMoversFragment : BaseBottomSheetFragment(), OrderMoversView {
    @InjectPresenter
    lateinit var presenter: OrderMoversPresenter

    /**
     * Created in onViewCreated; setItems does nothing while it is null.
     */
    private var adapter: OrderMoversAdapter? = null
    private var dialog: AppAlertDialog? = null

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: FragmentOrderMoversBinding? = null

    /**
     * Set in onCreate, which runs before onViewCreated passes it to the adapter.
     */
    lateinit var moversUiUtils: MoverTypeHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        moversUiUtils = AppComponentHolder.get().uiComponent().moversUiUtils()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Injection runs before the presenter is used below.
        ComponentInjector.injectFragment(this@OrderMoversFragment)

        val mode = arguments?.getString("ARG_MODE_STR")
        // Bundle.getInt returns 0 for a missing key, so protoId is null only when there are no
        // arguments at all; a missing key with arguments present sets currentProtoId to 0.
        val protoId = arguments?.getInt("ARG_TYPE_AUTO_ID")

        // isReady lives on the presenter, so this initialization runs once per presenter even when
        // the view is created again.
        presenter.let {
            if (!it.isReady) {
                it.isReady = true
                // valueOf throws IllegalArgumentException when mode is not the name of an
                // OrderScreenMode constant; a null or empty mode keeps the presenter's current
                // mode.
                it.screenMode = if (!mode.isNullOrEmpty()) {
                    OrderScreenMode.valueOf(mode)
                } else it.screenMode

                it.currentProtoId = protoId ?: it.currentProtoId

                val tariff = it.tariffsInteractor.getTariff(it.currentProtoId)
                // Missing or negative limits clamp to zero: no tariff gives 0, a maxMovers of -2
                // gives 0, and 3 stays 3.
                it.maxMovers = Math.max(tariff?.maxMovers ?: 0, 0)
                it.currentCalculationId = tariff?.calculationId ?: it.currentCalculationId
                // Clearing before addAll keeps entries from an earlier setup out of the list.
                it.movers.clear()


                val moverCases = it.moversUiUtils.getMoverTypes(it.currentCount, it.maxMovers)
                // Each pair is destructured as (type, count) and passed to MoverItem in the
                // opposite order.
                val movers = moverCases
                    .map { (type, count) -> MoverItem(count, type) }

                it.movers.addAll(movers)
                it.updateMoverStates()
                it.viewState.onModeChanged(it.screenMode)
            }
        }

        (getDialog() as? MoversBottomSheetDialog)?.behavior?.K(3)
        (getDialog() as? MoversBottomSheetDialog)?.behavior?.H(true)
        (getDialog() as? MoversBottomSheetDialog)?.behavior?.J = true

        // missingId is set before each lookup, so the exception names the first required view that
        // was not found.
        val root = inflater.inflate(2131493099, container, false)
        var missingId = 2131297121
        val confirmButton = ViewBindingUtils.findChildViewById<MaterialButton>(root, missingId)
        if (confirmButton != null) {
            missingId = 2131296985
            val moversList = ViewBindingUtils.findChildViewById<RecyclerView>(root, missingId)
            if (moversList != null) {
                missingId = 2131297557
                val titleView = ViewBindingUtils.findChildViewById<FontableTextView>(root, missingId)
                if (titleView != null) {
                    val binding = FragmentOrderMoversBinding(root as ConstraintLayout, confirmButton, moversList, titleView)
                    this@OrderMoversFragment.binding = binding
                    return binding.root
                }
            }
        }
        // Every view of the layout is required
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // With the binding dropped, later presenter calls that reach this view go through
        // binding?. and change nothing.
        binding = null

        dialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.confirmButton?.setOnClickListener(MoversClickListener(18, this))

        adapter = OrderMoversAdapter(
            view.context,
            moversUiUtils,
            MoverSelectionListener(2, this)
        )

        binding?.moversList?.layoutManager = MLinearLayoutManager(view.context)
        binding?.moversList?.adapter = adapter
        // The spacing is 4 dp converted to pixels and truncated: density 2.0 gives 8, and 2.625
        // gives 10.
        binding?.moversList?.i(
            SpacingDecoration(
                (4 * DisplayUtils.getDisplayMetrics(view.context, "ctx").density).toInt(), 0
            )
        )
    }

    override fun setItems(items: List<MoverItem>) {
        // Items are cloned so the adapter keeps its own copies instead of sharing the caller's
        // objects; if the adapter or its items are null, the call is ignored.
        adapter?.items?.let { oldItems ->
            if (oldItems.isEmpty()) {
                oldItems.addAll(items.map { it.clone() })
                adapter?.d()
            } else {
                // DiffCallback receives the same oldItems list that is cleared next, so the diff
                // is taken while that list still holds the old contents.
                val diffResult = um2.a(DiffCallback(oldItems, items, 1))
                oldItems.clear()
                oldItems.addAll(items.map { it.clone() })
                diffResult.a(adapter!!)
            }
        }
    }

    /**
     * The dialog, with its title and buttons, is built once, and only the message is refreshed
     * with count on each call. A MainActivity host gets a confirm button plus Close, and any other
     * host gets only Close. If there is no activity and no dialog yet, nothing is shown.
     */
    override fun showCountDialog(count: Int) {
        activity?.let { a ->
            if (dialog == null) {
                dialog = DialogBuilder(4, AppAlertDialog(a)).apply {
                    setTitle(R.string.order_dialog_mover_count_title)
                    if (a is MainActivity) {
                        setPositiveButton(
                            R.string.mover_count_positive,
                            MoverConfirmListener(a, 1)
                        )
                        setNegativeButton(R.string.close, null)
                    } else {
                        setPositiveButton(R.string.close, null)
                    }
                }.create()
            }
        }

        dialog?.setMessage(
            getString(
                R.string.order_countdialog_mover_count_message,
                count
            )
        )
        dialog?.show()
    }

    override fun showPorterDetails(protoId: Int, porterCount: Int, moverType: MoverType) {
        val fragment = PorterDetailsFragment()
        val args = Bundle()
        // The porter-details sheet gets the same proto-id key this fragment reads and is shown in
        // the child fragment manager under TAG_PORTER_DETAILS.
        args.putInt("ARG_TYPE_AUTO_ID", protoId)
        args.putString(
            "ARG_PORTER_TYPE_STR", moverType.name
        )
        args.putInt("ARG_PORTERS_COUNT_INT", porterCount)
        fragment.arguments = args
        fragment.show(childFragmentManager, "TAG_PORTER_DETAILS")
    }

    override fun onMoverSelected(moverCount: Int, moverType: MoverType) {
        // The result keys match those read in onFragmentResult, and the sheet dismisses only after
        // sendResult has been called.
        val result = Bundle().apply {
            putString("EXTRA_TYPE_STR", moverType.name)
            putInt(
                "EXTRA_COUNT_INT",
                moverCount
            )
        }

        sendResult("RESULT_TAG_ORDER_MOVERS", true, result)
        dismiss()
    }

    override fun onFragmentResult(fragmentTag: String, success: Boolean, data: Bundle?) {
        val presenter = this.presenter
        // Only successful results tagged RESULT_TAG_MOVER_DETAILS are handled; all others return
        // here.
        if (fragmentTag != "RESULT_TAG_MOVER_DETAILS" || !success) {
            return
        }

        val moverTypeStr = data?.getString("EXTRA_TYPE_STR")
        // A missing bundle or a missing count yields 0.
        val moverCount = data?.getInt("EXTRA_COUNT_INT", 0) ?: 0
        moverTypeStr?.let { typeStr ->
            val moverType: MoverType? = MoverType.values().firstOrNull { typeStr == it.name }
            moverType?.let {
                // UNIVERSAL and TAKELAJ need a positive count: UNIVERSAL with 0 is dropped, while
                // any other type with 0 is still applied.
                if ((moverType == MoverType.UNIVERSAL || moverType == MoverType.TAKELAJ) && moverCount <= 0) {
                    return@let
                }

                // Type and count are both set before confirmSelection is called.
                presenter.apply {
                    this.moverType = moverType
                    this.currentCount = moverCount
                }
                presenter.confirmSelection()
            }
        }
    }

    override fun onModeChanged(mode: OrderScreenMode) {
        // Only TEMPLATE changes the title; other modes keep the layout's text.
        if (mode == OrderScreenMode.TEMPLATE) {
            binding?.titleView?.setText(R.string.order_template_title)
        }
    }

    override fun getTheme(): Int {
        return R.style.ApplicationTheme_BottomSheetDialog_Movers
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
